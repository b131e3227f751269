/*
 * Response of an otp login, holding the user's id, name, username, mobile number, token and
 * verified state, plus image_url, error and message. The six constructor fields are final, and
 * verified is a String here, not a boolean as in Login and OtpResponse.
 */
package com.cyvoria.shareyes.model;

public class LoginWithOtpResponse {

    public final String id;
    public final String username;
    public final String token;
    public final String mobile;
    public final String verified;
    public final String name;
    public String image_url;
    public boolean error;
    public String message;

    /**
     * Parameter order is id, name, username, mobile, token, verified, which is not the order of
     * the fields; image_url, error and message are not set here and stay null or false until
     * assigned.
     */
    public LoginWithOtpResponse(String id, String name, String username, String mobile, String token, String verified) {
        this.id = id;
        this.name = name;
        this.username = username;
        this.mobile = mobile;
        this.token = token;
        this.verified = verified;
    }


    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    /**
     * Returns verified as the String it was stored as, without parsing it.
     */
    public String getIsVerified() {
        return verified;

    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public boolean isError() {
        return error;
    }
}
