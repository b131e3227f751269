/*
 * Posts signup and login bodies. The leading slash makes Retrofit resolve each path from the host
 * root and ignore any path in the base URL.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.Login;
import com.cyvoria.shareyes.model.LoginData;
import com.cyvoria.shareyes.model.SignupR;
import com.cyvoria.shareyes.model.Signupdata;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginSigupApi {

    @POST("/v1/user/signup")
    Call<SignupR> createUser(@Body Signupdata signupdata);

    @POST("/v1/user/login")
    Call<Login> login(@Body LoginData loginData);

}
