/*
 * Records a media view by posting a ViewModel to view under BASE_URL and reading a ViewResponse.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.ViewModel;
import com.cyvoria.shareyes.model.ViewResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ViewApi {

    String BASE_URL = "https://media-service.example/v1/media/";

    @POST("view")
    Call<ViewResponse> PostView(@Body ViewModel viewModel);
}
