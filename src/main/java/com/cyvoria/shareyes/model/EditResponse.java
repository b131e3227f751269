package com.cyvoria.shareyes.model;

/**
 * The user as the server holds it after a profile edit.
 */
public class EditResponse {
    private String name;
    private String image_url;
    private String email;

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getEmail() {
        return email;
    }
}
