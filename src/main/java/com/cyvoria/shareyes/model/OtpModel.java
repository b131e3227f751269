/*
 * Immutable pair of a mobile number and its otp value, both set in the constructor and exposed by
 * getters.
 */
package com.cyvoria.shareyes.model;

public class OtpModel {

    public final String mobile;
    public final String otp;

    public OtpModel(String mobile,String otp) {
        this.mobile=mobile;
        this.otp = otp;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOtp() {
        return otp;
    }

}
