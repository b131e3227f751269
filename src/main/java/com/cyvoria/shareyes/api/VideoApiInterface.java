/*
 * Uploads one video file as a multipart part to the relative path video and parses the reply as an
 * Img_Pojo.
 */
package com.cyvoria.shareyes.api;

import com.cyvoria.shareyes.model.Img_Pojo;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface VideoApiInterface {

    @Multipart
    @POST("video")
    Call<Img_Pojo> uploadVideo(@Part MultipartBody.Part file );
}
