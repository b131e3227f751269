/*
 * Reports media by posting a UserReport body to report under BASE_URL and reading a
 * ReportResponse.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.ReportResponse;
import com.cyvoria.shareyes.model.UserReport;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReportApiInterface {

    String BASE_URL = "https://media-service.example/v1/media/";

    @POST("report")
    Call<ReportResponse> postReport(@Body UserReport userReport);
}
