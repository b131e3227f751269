/*
 * Lets a user edit their profile name and email, optionally replace the profile photo, and save
 * the result to a server. onCreate fills the form from PreferencesHelpers and shows the stored
 * server image with Glide. Picking a gallery image in onActivityResult stores that image's file
 * path in preferences. The save button gets a listener only after the network receiver reports a
 * connection. Pressing it checks the three fields, then either uploads the picked image and chains
 * into uploadProfile with the returned URL, or calls uploadProfile directly with the stored server
 * URL.
 */
package com.cyvoria.shareyes.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.ProgressRequestBody;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.api.ApiClient;
import com.cyvoria.shareyes.api.EditApi;
import com.cyvoria.shareyes.api.MediaUrlApi;
import com.cyvoria.shareyes.model.EditResponse;
import com.cyvoria.shareyes.model.EditUser;
import com.cyvoria.shareyes.model.Img_Pojo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Objects;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserEditActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateReceiverListener, ProgressRequestBody.UploadCallbacks {

    /**
     * Request code passed to startActivityForResult for the gallery picker and checked again in
     * onActivityResult.
     */
    public static final int PICK_IMAGE = 100;
    public EditText nameEdit, emailEdit, mobileEdit;
    public String name, email, mobile;
    public RelativeLayout mainLayout;
    public Uri imageUri;
    public CircleImageView profileImage;
    /**
     * File built from the resolved path of the last picked image; its string form is saved to
     * preferences and later read back as the upload path.
     */
    public File imageFile;
    public Button saveButton;
    public ImageView uploadImageView, cancelImage;
    /**
     * serverImageUrl holds the profile image URL loaded from preferences. It is sent unchanged in
     * the profile edit when no new image was picked, and it also decides between Glide and the
     * placeholder image.
     */
    public String userName, serverImageUrl;
    public ProgressBar progressBar;
    public boolean darkMode;
    public TextView progressText;
    public FrameLayout framelayout;
    public NetworkStateReceiver networkStateReceiver;

    /**
     * Resolves a content URI to a file path by reading the images DATA column of the first row the
     * content resolver returns. When the resolver gives no cursor, the URI's own path is used
     * instead, so a file URI passes through as it is. The cursor is closed after the read.
     */
    private String getRealPathFromURI(final Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        String result = "";
        if (cursor == null) {
            result = uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Opens the system picker over external images; the choice comes back to onActivityResult
     * under PICK_IMAGE.
     */
    private void openGallery() {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, PICK_IMAGE);
    }

    /**
     * Uploads the file at imagePath as multipart form field "file" and shows the overlay, progress
     * bar and progress text while it runs. ProgressRequestBody reports progress back through
     * onProgressUpdate on this activity. On success the returned URL goes to uploadProfile and is
     * also saved to preferences, so the profile edit starts only after the image is on the server.
     */
    private void uploadImage(String imagePath) {

        Log.d("dmvbnbvn", "uploadImage: " + imagePath);
        framelayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        MediaUrlApi mediaUrlApi = ApiClient.getApiClient().create(MediaUrlApi.class);
        File originalFile = new File(imagePath);
        ProgressRequestBody fileBody = new ProgressRequestBody(originalFile, "content_type", this);

        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", originalFile.getName(), fileBody);
        fileBody.contentLength();

        mediaUrlApi.uploadImage(filePart).enqueue(new Callback<Img_Pojo>() {
            @Override
            public void onResponse(Call<Img_Pojo> call, Response<Img_Pojo> response) {
                if (response.isSuccessful()) {

                    Img_Pojo mediaUrlPojo = response.body();
                    Log.d("kvjmvnbmvn", "onResponse: " + mediaUrlPojo.getUrl());

                    // The edit is chained here so it carries the freshly uploaded URL instead of
                    // the old serverImageUrl.
                    uploadProfile(mediaUrlPojo.getUrl());

                    PreferencesHelpers.saveImageUrl(UserEditActivity.this, mediaUrlPojo.getUrl());
                    Toast.makeText(getApplicationContext(), "File Uploaded Successfully...", Toast.LENGTH_LONG).show();


                } else {
                    Toast.makeText(getApplicationContext(), "Some error occurred..." + response.errorBody(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Img_Pojo> call, Throwable t) {
                Log.d("jhjhjjk", "uploadImage567: " + t.toString());
                // Hides the overlay so the form can be used again after a network failure.
                framelayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Upload failed", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the current form values into the name, email and mobile fields and sends them, with
     * the given image URL, to EditApi for the stored user id. It builds its own Retrofit client
     * with body-level logging instead of using ApiClient. The url is an empty string when the user
     * has no photo and picked none.
     */
    private void uploadProfile(String url) {
        Log.d("dmxbcnbznc", "uploadProfile: " + url);
        name = nameEdit.getText().toString();
        email = emailEdit.getText().toString();
        mobile = mobileEdit.getText().toString();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(loggingInterceptor);

        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.media-share.example/v1/").client(clientBuilder.build()).addConverterFactory(GsonConverterFactory.create()).build();

        EditApi userApi = retrofit.create(EditApi.class);

        // The id loaded from preferences selects which account EditUser changes.
        String userId = PreferencesHelpers.loadId(this);
        Log.d("dvnmbnv", "uploadProfile: " + serverImageUrl);

        userApi.EditUser(userId, new EditUser(name, url, email, mobile)).enqueue(new Callback<EditResponse>() {
            @Override
            public void onResponse(Call<EditResponse> call, Response<EditResponse> response) {

                // On success the server's values are written back, not the typed ones: the name
                // goes into its field, and the image URL and email go into preferences. The next
                // onCreate therefore shows what the server stored, and MainActivity is then opened
                // with the "editprofile" extra.
                if (response.isSuccessful()) {
                    progressBar.setVisibility(View.GONE);
                    EditResponse editResponse = response.body();
                    nameEdit.setText(editResponse.getName());
                    PreferencesHelpers.saveServerImage(UserEditActivity.this, editResponse.getImage_url());
                    PreferencesHelpers.saveEmail(UserEditActivity.this, editResponse.getEmail());
                    Log.d("dvjfdvhf", "onResponse: " + editResponse.getImage_url());
                    Intent intent = new Intent(UserEditActivity.this, MainActivity.class);
                    intent.putExtra("editprofile", "editprofile");
                    startActivity(intent);
                } else {
                    // On an HTTP error only the overlay is hidden and a toast is shown;
                    // preferences stay unchanged.
                    framelayout.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<EditResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Dark mode picks both the layout and the status bar styling. Both layouts must provide
        // every view id looked up below, because the same findViewById calls follow either branch.
        darkMode = PreferencesHelpers.isDarkMode(this);
        if (darkMode) {

            setContentView(R.layout.activity_dark_edit);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light-status-bar and fullscreen flags set here are cleared two lines below
                // by setSystemUiVisibility(0). The dark theme therefore ends with no UI flags and
                // the dark status bar color.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(getColor(R.color.darkmode));
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        } else {

            setContentView(R.layout.activity_edit);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.WHITE);
            }
        }
        // The receiver calls networkAvailable and networkUnavailable. Until the first
        // networkAvailable call, the save button has no listener. It is unregistered in onDestroy.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        cancelImage = findViewById(R.id.cancel);
        saveButton = findViewById(R.id.save);
        framelayout = findViewById(R.id.framelayout);
        nameEdit = findViewById(R.id.name);
        emailEdit = findViewById(R.id.email);
        mobileEdit = findViewById(R.id.mobile);
        mainLayout = findViewById(R.id.mainlayout);
        profileImage = findViewById(R.id.profile_image);
        uploadImageView = findViewById(R.id.upload_image);
        progressBar = findViewById(R.id.save_prograess);
        progressText = findViewById(R.id.textView);


        // The mobile field shows the stored user name and is disabled, so it is never typed into
        // here, yet validate still requires it to be non-blank.
        name = PreferencesHelpers.loadName(this);
        userName = PreferencesHelpers.loadUserName(this);
        mobileEdit.setText(userName);
        mobileEdit.setEnabled(false);
        Log.d("kdfbbvcnm", "onCreate: " + userName);
        Log.d("mcbvncbvnc", "onCreate: " + name);


        // Name and email are filled only when preferences hold a value; otherwise the fields keep
        // what the layout gives them.
        if (name != null) {
            nameEdit.setText(name);
        }

        String email = PreferencesHelpers.getEmail(this);

        if (email != null) {
            emailEdit.setText(email);
        }
        serverImageUrl = PreferencesHelpers.getServerImage(this);
        Log.d("dfbndbvnc", "onCreate: " + serverImageUrl);
        // Only an exact empty string selects the placeholder; any other value, null included, is
        // handed to Glide.
        if (!Objects.equals(serverImageUrl, "")) {
            Log.d("dfbndbvnc", "onCreate12: " + serverImageUrl);
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(this).setDefaultRequestOptions(requestOptions).load(serverImageUrl).into(profileImage);
        } else {
            Log.d("dfbndbvnc", "onCreate34: " + serverImageUrl);
            profileImage.setImageResource(R.drawable.ic_user_2);
        }
        uploadImageView.setOnClickListener(v -> openGallery());
        cancelImage.setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(networkStateReceiver);
    }

    /**
     * Returns true when the field has non-whitespace text. Otherwise it sets an error on the
     * field, moves focus there and returns false. Example: "  " trims to length 0 and fails.
     */
    private boolean validate(EditText editText) {
        if (editText.getText().toString().trim().length() > 0)
            return true;

        editText.setError("Please Fill This");
        editText.requestFocus();
        return false;
    }


    @Override
    public void networkAvailable() {
        // Called on each reported connection; setting the listener again replaces the earlier one,
        // so a single press never fires twice.
        saveButton.setOnClickListener(v -> {

            // Path of a newly picked local image, empty when none was picked
            String imagePath = PreferencesHelpers.getImage(this);
            Log.d("ddnbncbvncm", "onClick: " + imagePath);
            Log.d("ddnbncbvncm", "onClick: " + serverImageUrl);
            progressBar.setVisibility(View.VISIBLE);
            // The && chain stops at the first failing field, so only that field gets the error and
            // the focus.
            if (!(validate(nameEdit) && validate(emailEdit) && validate(mobileEdit))) {
                return;
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mainLayout.getWindowToken(), 0);
                // A newly picked image takes priority and is uploaded first. Otherwise the
                // existing server URL is sent again, empty when the user has no photo.
                if (Objects.equals(imagePath, "")) {
                    uploadProfile(serverImageUrl);
                } else {
                    uploadImage(imagePath);
                }
            }
        });

    }

    @Override
    public void networkUnavailable() {

        Toast.makeText(this, "You are not connected to Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick under PICK_IMAGE is handled; a cancelled pick leaves the previous
        // image and stored path as they were.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            imageUri = data.getData();
            imageFile = new File(getRealPathFromURI(imageUri));
            profileImage.setImageURI(imageUri);
            Log.d("smbcnxbcn", "onActivityResult: " + imageFile);
            // The save button reads this stored path back; without it a picked image would never
            // be uploaded.
            PreferencesHelpers.saveImage(this, String.valueOf(imageFile));
        }
    }

    /**
     * Example: 40 with a bar maximum of 100 shows "40/100".
     */
    @Override
    public void onProgressUpdate(int percentage) {
        progressBar.setProgress(percentage);
        progressText.setText(percentage + "/" + progressBar.getMax());
    }

    /**
     * Upload end and failure are handled in the Retrofit callbacks of uploadImage, not in these
     * two callbacks.
     */
    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }
}
