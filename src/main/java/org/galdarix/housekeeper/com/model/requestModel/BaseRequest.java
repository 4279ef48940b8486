/*
 * Bean for the version, token and method strings that every backend request carries, each with a
 * plain getter and setter.
 */
package org.galdarix.housekeeper.com.model.requestModel;

/**
 * Common fields of the requests sent to the app's backend.
 */
public class BaseRequest {

    private String version;
    private String token;
    private String method;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
