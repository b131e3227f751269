package com.cyvoria.shareyes.model;

/**
 * Reply to a sign-up: whether it failed, a message, and the new user's mobile number, which
 * OtpActivity then verifies.
 */
public class SignupR {
    private boolean error;
    private String message;
    private String mobile;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }
}
