/*
 * Posts a ForgetPassordModel to forgotPassword and reads a ForgetpasswordResponse. The slash at
 * the end of BASE_URL makes Retrofit append that path after user/ and not replace that segment.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.ForgetPassordModel;
import com.cyvoria.shareyes.model.ForgetpasswordResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ForgetPasswordApi {

    String BASE_URL = "https://media-service.example/v1/user/";

    @POST("forgotPassword")
    Call<ForgetpasswordResponse> ForgetPassword(@Body ForgetPassordModel forgetPassordModel);
}
