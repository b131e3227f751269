/*
 * Searches media by sending the text as the q query parameter on media. Retrofit leaves out q when
 * text is null.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.MediaDetail;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {

    String BASE_URL = "https://media-service.example/v1/";

    @GET("media?")
    Call<ArrayList<MediaDetail>> searchMedia(@Query("q") String text);
}
