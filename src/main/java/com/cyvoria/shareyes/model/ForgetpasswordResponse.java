/*
 * Holds an error flag and a message, both public and mutable, with plain getters.
 */
package com.cyvoria.shareyes.model;

public class ForgetpasswordResponse {
    public boolean error;
    public String message;

    public String getMessage() {
        return message;
    }

    public boolean isError() {
        return error;
    }
}
