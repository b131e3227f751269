package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.MediaDetail;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserApiInterface {

    String BASE_URL = "https://media-service.example/v1/media/";

    /**
     * userId is URL-encoded into one path segment, so a "/" inside it does not add segments.
     */
    @GET("{userId}?type=image")
    public Call<ArrayList<MediaDetail>> getUserImages(@Path("userId") String userId,@Query("page") int pageNumber);


    /**
     * Same per-user path as getUserImages with type fixed to video, and page added as an extra query
     * parameter.
     */
    @GET("{userId}?type=video")
    public Call<ArrayList<MediaDetail>> getUserVideos(@Path("userId") String userId,@Query("page") int pageNumber);
}
