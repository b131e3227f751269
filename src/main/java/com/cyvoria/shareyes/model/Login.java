/*
 * Mutable result of a login call. id, username and token carry Gson SerializedName annotations
 * that name the same keys as the fields, while name, image_url, error, message, mobile and
 * verified are matched through their field names. Only id, username and token have setters; the
 * other fields are read through getters or directly, since they are public.
 */
package com.cyvoria.shareyes.model;

import com.google.gson.annotations.SerializedName;

public class Login {

    @SerializedName("id")
    public String id;
    @SerializedName("username")
    public String username;
    @SerializedName("token")
    public String token;

    public String name;
    public String image_url;
    public boolean error;
    public String message;
    public String mobile;
    public boolean verified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImage_url() {
        return image_url;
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

    public boolean isError() {
        return error;
    }

    public boolean isVerified() {
        return verified;
    }

}
