package com.cyvoria.shareyes.model;

/**
 * Body of a log-in with mobile number (username) and password.
 */
public class LoginData {
    public final String username;
    public final String password;

    public LoginData(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
