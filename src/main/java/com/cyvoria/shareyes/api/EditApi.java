/*
 * Updates a user with a PUT to user/{user_id}, where Retrofit encodes the id into the path. It
 * sends EditUser as the body and reads an EditResponse.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.EditResponse;
import com.cyvoria.shareyes.model.EditUser;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface EditApi {

   String BASE_URL = "https://media-service.example/v1/";

  @PUT("user/{user_id}")
    Call<EditResponse> EditUser(@Path("user_id") String userId,@Body EditUser editUser);
}
