/*
 * Posts a MediaDeleted body to deleteMedia, resolved against BASE_URL, and parses the reply as a
 * MediaDetail.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.MediaDeleted;
import com.cyvoria.shareyes.model.MediaDetail;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeleteMediaInterface {

    String BASE_URL="https://media-service.example/v1/media/";

    @POST("deleteMedia")
    Call<MediaDetail> deleteMedia(@Body MediaDeleted mediaModel);
}
