/*
 * Bean for the token and version strings of the initialize answer; UserInfo has the same two
 * fields plus newToken.
 */
package org.galdarix.housekeeper.com.model;

/**
 * The user part of jsbinding_runtime.initialize's answer.
 */
public class Initialize {

    private String token;
    private String version;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
