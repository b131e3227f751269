/*
 * Profile of one user, with id, name, image URL, username, email and mobile number fixed at
 * construction. totalPost is the only mutable field; it is a String, is not set by the constructor
 * and stays null until assigned.
 */
package com.cyvoria.shareyes.model;

public class ProfileDetail {
    public final String name;
    public final String username;
    public final String id;
    public final String email;
    public final String mobile;
    public final String image_url;
    public String totalPost;

    /**
     * Parameter order is id, name, image_url, username, email, mobile, so two adjacent String
     * arguments can be swapped without any compiler error.
     */
    public ProfileDetail(String id, String name, String image_url, String username, String email, String mobile) {

        this.id = id;
        this.name = name;
        this.image_url = image_url;
        this.username = username;

        this.email = email;
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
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

    public String getTotalPost() {
        return totalPost;
    }

    public String getUsername() {
        return username;
    }
}
