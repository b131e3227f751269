/*
 * Holds the four sign-up fields as public mutable strings, set by the constructor in the order
 * name, email, mobile, password.
 */
package com.cyvoria.shareyes.model;

/**
 * Body of the sign-up request (LoginSigupApi.createUser).
 */
public class Signupdata {
    public String name;
    public String email;
    public String mobile;
    public String password;

    public Signupdata(String name, String email, String mobile, String password) {
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.password = password;
    }
}
