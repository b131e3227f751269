/*
 * Verifies a mobile number by posting an OtpModel to verifyMobile under BASE_URL and reading an
 * OtpResponse.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.OtpModel;
import com.cyvoria.shareyes.model.OtpResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface OtpApi {

    String BASE_URL = "https://media-service.example/v1/user/";

    @POST("verifyMobile")
    Call<OtpResponse> verifyMobile(@Body OtpModel otpModel);
}
