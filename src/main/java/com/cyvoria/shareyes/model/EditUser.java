/*
 * Immutable holder for a user's name, image URL, email and mobile number; all four are set once in
 * the constructor, and the getters return them unchanged.
 */
package com.cyvoria.shareyes.model;

public class EditUser {

    public final String name;
    public final String image_url;
    public final String email;
    public final String mobile;

    public EditUser(String name, String image_url, String email, String mobile) {
        this.name = name;
        this.image_url = image_url;
        this.email = email;
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }
}
