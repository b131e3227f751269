/*
 * Immutable result of an otp check, holding id, username, token, mobile number and a boolean
 * verified flag, all fixed at construction. The constructor takes them in the order id, username,
 * token, mobile, verified, and the getters return them unchanged.
 */
package com.cyvoria.shareyes.model;

public class OtpResponse {

    public final String id;
    public final String username;
    public final String token;
    public final String mobile;
    public final boolean verified;

    public OtpResponse(String id, String username, String token, String mobile, boolean verified) {
        this.id = id;
        this.username = username;
        this.token = token;
        this.mobile = mobile;
        this.verified = verified;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getToken() {
        return token;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getUsername() {
        return username;
    }
}
