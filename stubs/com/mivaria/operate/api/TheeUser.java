// Stand-in for the channel's Thee operate SDK (sign-in and billing service, not to be had here).
package com.mivaria.operate.api;

public class TheeUser {
    private final String account;
    private final String token;

    TheeUser(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
