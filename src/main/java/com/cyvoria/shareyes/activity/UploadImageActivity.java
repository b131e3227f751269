/*
 * Uploads a picked file and then registers it as a media item. onCreate sends users without a
 * token to LoginActivity. Otherwise it shows a preview and wires the buttons. Upload needs a
 * title, then uploadFile sends the file through upload(). On success, onFinish marks 100% and
 * postMedia creates the MediaDetail from the returned url. A failure at either step calls onError
 * and leaves the screen open to retry. pathExtra, mediaType, doneExtra and upload are the hooks a
 * subclass overrides.
 */
package com.cyvoria.shareyes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.ProgressRequestBody;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.api.ApiClient;
import com.cyvoria.shareyes.api.MediaApi;
import com.cyvoria.shareyes.api.MediaUrlApi;
import com.cyvoria.shareyes.model.Img_Pojo;
import com.cyvoria.shareyes.model.MediaDetail;

import java.io.File;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows the image picked in the gallery (extra "imagepath"), takes a title and description,
 * uploads the file and then creates the media item. On success MainActivity opens on the image
 * feed ("post_image"); cancel opens it with "cancel". UploadVideoActivity does the same for a
 * video through the methods it overrides.
 */
public class UploadImageActivity extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks {
    /**
     * title and description are captured at the click and read later by postMedia. userId is
     * loaded in postMedia.
     */
    public String filePath, title, description, userId;
    public ImageView preview;
    public EditText titleField, descriptionField;
    public Button uploadButton, cancelButton;
    public ProgressBar progressBar;
    public TextView progressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uploading needs a logged-in user, as in UploadMediaFragment.
        if (PreferencesHelpers.loadToken(this).equals("")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        if (PreferencesHelpers.isDarkMode(this)) {
            setContentView(R.layout.activity_dark_upload_image);
        } else {
            setContentView(R.layout.activity_upload_image);
        }

        preview = findViewById(R.id.preview);
        titleField = findViewById(R.id.title);
        descriptionField = findViewById(R.id.description);
        uploadButton = findViewById(R.id.upload_button);
        cancelButton = findViewById(R.id.cancel_button);
        progressBar = findViewById(R.id.upload_progress);
        progressText = findViewById(R.id.progress_text);

        // The extra's key comes from pathExtra, so a subclass reads its own extra.
        filePath = getIntent().getStringExtra(pathExtra());
        Glide.with(this).load(filePath).into(preview);

        uploadButton.setOnClickListener(view -> {
            title = titleField.getText().toString().trim();
            description = descriptionField.getText().toString().trim();
            // Only the title is required; the description may be empty.
            if (title.isEmpty()) {
                titleField.setError("Please Fill This");
                titleField.requestFocus();
                return;
            }
            uploadFile();
        });

        cancelButton.setOnClickListener(view -> {
            Intent intent = new Intent(UploadImageActivity.this, MainActivity.class);
            intent.putExtra("cancel", "cancel");
            startActivity(intent);
            finish();
        });
    }

    /** The extra that carries the picked file's path. */
    protected String pathExtra() {
        return "imagepath";
    }

    /** The media type, "image" or "video". */
    protected String mediaType() {
        return "image";
    }

    /** The MainActivity extra that shows where the upload now stands. */
    protected String doneExtra() {
        return "post_image";
    }

    /**
     * Returns a call that has not been sent yet; uploadFile enqueues it.
     */
    protected Call<Img_Pojo> upload(MultipartBody.Part filePart) {
        return ApiClient.getApiClient().create(MediaUrlApi.class).uploadImage(filePart);
    }

    private void uploadFile() {
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        File file = new File(filePath);
        // Passing this makes onProgressUpdate receive percentages while the body is written.
        ProgressRequestBody fileBody = new ProgressRequestBody(file, mediaType(), this);
        // The file goes in the multipart form field named "file", under its own file name.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

        upload(filePart).enqueue(new Callback<Img_Pojo>() {
            @Override
            public void onResponse(Call<Img_Pojo> call, Response<Img_Pojo> response) {
                // Success needs both a 2xx status and a body to read the url from.
                if (response.isSuccessful() && response.body() != null) {
                    // onFinish runs first, so the bar shows 100% while the second request runs.
                    onFinish();
                    postMedia(response.body().getUrl());
                } else {
                    onError();
                }
            }

            @Override
            public void onFailure(Call<Img_Pojo> call, Throwable t) {
                Log.e(getLocalClassName(), "  error " + t.toString());
                onError();
            }
        });
    }

    /**
     * Creates the media item for the uploaded file; the file's url is its thumbnail too.
     */
    private void postMedia(String url) {
        // A separate Retrofit on MediaApi.BASE_URL, apart from ApiClient, which the file upload
        // uses.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MediaApi.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        MediaApi mediaApi = retrofit.create(MediaApi.class);
        userId = PreferencesHelpers.loadId(this);

        // The uploaded url is passed twice, once as the file and once as its thumbnail.
        mediaApi.uploadFile(new MediaDetail(title, description, userId, url, mediaType(), 1, url)).enqueue(new Callback<MediaDetail>() {
            @Override
            public void onResponse(Call<MediaDetail> call, Response<MediaDetail> response) {
                // Only the status is checked; the response body is not read.
                if (response.isSuccessful()) {
                    Toast.makeText(UploadImageActivity.this, "File Uploaded Successfully...", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(UploadImageActivity.this, MainActivity.class);
                    // The extra's key and value are the same, for example "post_image" mapped to
                    // "post_image".
                    intent.putExtra(doneExtra(), doneExtra());
                    startActivity(intent);
                    finish();
                } else {
                    onError();
                }
            }

            @Override
            public void onFailure(Call<MediaDetail> call, Throwable t) {
                Log.e(getLocalClassName(), "  error " + t.toString());
                onError();
            }
        });
    }

    @Override
    public void onProgressUpdate(int percentage) {
        progressBar.setProgress(percentage);
        // A value of 42, for example, shows as "42%".
        progressText.setText(percentage + "%");
    }

    @Override
    public void onError() {
        // Hides the progress views. Pressing upload again calls uploadFile, which shows them again
        // for a retry.
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        Toast.makeText(this, "Upload failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish() {
        progressBar.setProgress(100);
        progressText.setText("100%");
    }
}
