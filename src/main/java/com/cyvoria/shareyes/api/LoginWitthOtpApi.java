/*
 * Logs a user in with an OTP by posting an OtpModel to loginWithOtp under BASE_URL and reading a
 * LoginWithOtpResponse.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.LoginWithOtpResponse;
import com.cyvoria.shareyes.model.OtpModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginWitthOtpApi {

    String BASE_URL = "https://media-service.example/v1/user/";

    @POST("loginWithOtp")
    Call<LoginWithOtpResponse> loginWithOtp(@Body OtpModel otpModel);
}
