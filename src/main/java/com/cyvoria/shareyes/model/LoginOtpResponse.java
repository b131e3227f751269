package com.cyvoria.shareyes.model;

/**
 * Reply to an OTP request: whether it failed, a message, and the mobile it was sent to.
 */
public class LoginOtpResponse {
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
