// Stand-in for Facebook SDK AccessToken (facebook-core): the current login's token.
package com.facebook;

public class AccessToken {

    private static volatile AccessToken current;

    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Set by a login result, cleared (null) by LoginManager.logOut. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }
}
