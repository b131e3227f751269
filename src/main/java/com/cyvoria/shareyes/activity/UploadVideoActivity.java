package com.cyvoria.shareyes.activity;

import com.cyvoria.shareyes.api.ApiClient;
import com.cyvoria.shareyes.api.VideoApiInterface;
import com.cyvoria.shareyes.model.Img_Pojo;

import okhttp3.MultipartBody;

import retrofit2.Call;

/**
 * Shows the video picked in the gallery (extra "videopath"), takes a title and description,
 * uploads the file and then creates the media item, as UploadImageActivity does for an image. On
 * success MainActivity opens on the profile with its uploads ("uservideo"); cancel opens it with
 * "cancel".
 */
public class UploadVideoActivity extends UploadImageActivity {

    @Override
    protected String pathExtra() {
        return "videopath";
    }

    @Override
    protected String mediaType() {
        return "video";
    }

    @Override
    protected String doneExtra() {
        return "uservideo";
    }

    @Override
    protected Call<Img_Pojo> upload(MultipartBody.Part filePart) {
        return ApiClient.getApiClient().create(VideoApiInterface.class).uploadVideo(filePart);
    }
}
