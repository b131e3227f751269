/*
 * Immutable holder for a mobile number, fixed in the constructor.
 */
package com.cyvoria.shareyes.model;

public class LoginOtpModel {

    public final String mobile;

    public LoginOtpModel(String mobile) {
        this.mobile = mobile;

    }

    public String getMobile() {
        return mobile;
    }



}
