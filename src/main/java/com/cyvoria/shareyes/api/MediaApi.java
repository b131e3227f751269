/*
 * Fetches pages of images or videos and creates media records, all relative to BASE_URL.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.MediaDetail;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MediaApi {

   String BASE_URL = "https://media-service.example/v1/";


    /**
     * The type filter is fixed in the URL string, and Retrofit adds page as a further query
     * parameter.
     */
    @GET("media?type=image&")
    Call<ArrayList<MediaDetail>> getImage(@Query("page") int pageNumber);

    @GET("media?type=video&")
    Call<ArrayList<MediaDetail>> getVideo(@Query("page") int pageNumber);

    /**
     * Sends a MediaDetail as the JSON body and returns the record the server sends back.
     */
    @POST("media")
    Call<MediaDetail> uploadFile(@Body MediaDetail mediaDetail);
}
