/*
 * Immutable carrier of a mobile number, a password and an otp value, all fixed at construction;
 * the getters only return them.
 */
package com.cyvoria.shareyes.model;

public class ForgetPassordModel {

    public final String mobile;
    public final String password;
    public final String otp;

    public ForgetPassordModel(String mobile, String password, String otp) {
        this.mobile = mobile;
        this.password = password;
        this.otp = otp;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOtp() {
        return otp;
    }

    public String getPassword() {
        return password;
    }
}
