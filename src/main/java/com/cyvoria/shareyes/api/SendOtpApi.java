/*
 * Asks the server to send an OTP by posting a LoginOtpModel to sendOtp and reading a
 * LoginOtpResponse.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.LoginOtpModel;
import com.cyvoria.shareyes.model.LoginOtpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SendOtpApi {

    String BASE_URL = "https://media-service.example/v1/user/";

    @POST("sendOtp")
    Call<LoginOtpResponse> SendOtp(@Body LoginOtpModel loginOtpModel);
}
