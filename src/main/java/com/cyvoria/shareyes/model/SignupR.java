package com.cyvoria.shareyes.model;

/**
 * Reply to a sign-up: whether it failed, a message, and the user that was created.
 */
public class SignupR {
    private boolean error;
    private String message;
    private User user;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }

    public static class User {
        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
