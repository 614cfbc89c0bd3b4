/* Stand-in for the Facebook SDK's sign-in result: the access token granted. */
package com.facebook.login;

public class LoginResult {

    private final String accessToken;

    public LoginResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
