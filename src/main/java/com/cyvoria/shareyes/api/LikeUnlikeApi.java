/*
 * Likes or unlikes media by posting the same LikeMedia body to like or to unlike under BASE_URL.
 * Both calls return a list of LikeResponse.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.LikeMedia;
import com.cyvoria.shareyes.model.LikeResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LikeUnlikeApi {

    String BASE_URL = "https://media-service.example/v1/media/";

    @POST("like")
    Call<ArrayList<LikeResponse>> likeFile(@Body LikeMedia likeMedia);

    @POST("unlike")
    Call<ArrayList<LikeResponse>> UnlikeFile(@Body LikeMedia likeMedia);
}
