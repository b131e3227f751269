/*
 * Fetches one user's profile with a GET to user/{user_id}, and Retrofit path-encodes the id.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.ProfileDetail;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ProfileApi {

    String BASE_URL = "https://media-service.example/v1/";

    @GET("user/{user_id}")
    Call<ProfileDetail> UserProfile(@Path("user_id") String userId);
}
