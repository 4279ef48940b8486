/*
 * Bean for the signed-in user's token, a second token called newToken and the version, all strings
 * with plain accessors.
 */
package org.galdarix.housekeeper.com.model;

/**
 * The signed-in user, kept as JSON in SharedPreferences by UserInfoUtil.
 */
public class UserInfo {

    private String token;
    /**
     * Kept next to token; nothing in this class decides which of the two gets used.
     */
    private String newToken;
    private String version;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNewToken() {
        return newToken;
    }

    public void setNewToken(String newToken) {
        this.newToken = newToken;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
