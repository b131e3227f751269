/*
 * Shows one image post handed over through intent extras (image, title, description, counts, owner
 * profile and the users who liked it) and lets the user share, download, report, like or unlike
 * it. onCreate fills the views, posts a view record, and picks the initial like icon by collecting
 * liker ids into likedUserIds and checking for the stored user id. likeMedia and unlikeMedia each
 * send the user and media ids and, on success, replace likedUserIds with the returned list, so the
 * next tap on the like area chooses its action from the server's latest answer. Sharing fetches
 * the bitmap with Picasso, writes it to a private file and hands a FileProvider Uri to a chooser.
 */
package com.cyvoria.shareyes.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cyvoria.shareyes.DownloadTask;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.ShareVideoTask;
import com.cyvoria.shareyes.api.LikeUnlikeApi;
import com.cyvoria.shareyes.api.ViewApi;
import com.cyvoria.shareyes.fragment.VideoViewFragment;
import com.cyvoria.shareyes.model.LikeMedia;
import com.cyvoria.shareyes.model.LikeResponse;
import com.cyvoria.shareyes.model.MediaDetail;
import com.cyvoria.shareyes.model.ViewModel;
import com.cyvoria.shareyes.model.ViewResponse;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchImageActivity extends AppCompatActivity {
    public ImageView imageView;
    public TextView videoTitleText;
    public ImageView reportImage;
    public TextView videoDescription;
    public String imageUrl;
    public String title;
    public String videoDescriptionText;
    public CircleImageView profileImage;
    public TextView usernameText;
    public TextView viewCountText;
    public String userName;
    public String profileUrl;
    public static final int REQUEST_PHONE_STATE = 1;
    public String mediaId;
    public String viewUserId;

    /**
     * Likers as received in the launch intent; read once in onCreate to seed likedUserIds.
     */
    public ArrayList<MediaDetail.likes> likeArray;
    public int likeCount;
    public int views;
    public LinearLayout unlikeLayout;
    public String userid;
    public String currentLikeUserId;
    /**
     * Ids of users who currently like the media. It is seeded from likeArray, then rebuilt from
     * each successful like or unlike response, and the like-area click chooses unlike when it
     * contains the stored user id and like otherwise.
     */
    public ArrayList<String> likedUserIds;
    public ArrayList<LikeResponse> likeResponses;
    public TextView likeCountText;
    public ImageView like_image;

    /**
     * Static accessor for the like icon, used from the network callbacks to swap its drawable.
     */
    public static ImageView getLikeImage(SearchImageActivity activity) {
        return activity.like_image;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Installs a VM policy built with no detections or penalties, replacing any policy set
        // earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // player is a static field shared across screens; releasing it stops video playback before
        // the image is shown.
        if (VideoViewFragment.player != null) {
            VideoViewFragment.player.release();
        }
        imageView = findViewById(R.id.image);
        viewCountText = findViewById(R.id.view);
        reportImage = findViewById(R.id.report);
        LinearLayout imageShare = findViewById(R.id.shareLayout);
        LinearLayout downloadImage = findViewById(R.id.downloadlayout);
        videoTitleText = findViewById(R.id.video_title);
        videoDescription = findViewById(R.id.video_description);
        usernameText = findViewById(R.id.username);
        unlikeLayout = findViewById(R.id.unlikelayout);
        likeCountText = findViewById(R.id.no_of_like);
        profileImage = findViewById(R.id.profile_image);
        like_image = findViewById(R.id.like_image);

        imageUrl = getIntent().getStringExtra("image");
        userName = getIntent().getStringExtra("name");
        title = getIntent().getStringExtra("title");
        videoDescriptionText = getIntent().getStringExtra("description");
        // Missing extras default to 0; a zero like count is left off the screen further down.
        likeCount = getIntent().getIntExtra("like", 0);
        views = getIntent().getIntExtra("views", 0);
        Log.d("kdjgfjkgjh", "onCreate: " + likeCount);
        profileUrl = getIntent().getStringExtra("profile");
        mediaId = getIntent().getStringExtra("mediaId");
        // May be null when the launcher did not attach this extra; the loop below checks for that
        // before reading it.
        likeArray = getIntent().getParcelableArrayListExtra("likearray");
        userid = PreferencesHelpers.loadId(this);
        likedUserIds = new ArrayList<>();

        // Sent as soon as the extras are read; nothing from its response reaches the screen.
        countView();
        RequestOptions options = new RequestOptions();
        options.isMemoryCacheable();
        Glide.with(this).setDefaultRequestOptions(options).load(imageUrl).into(imageView);
        videoTitleText.setText(title);
        videoDescription.setText(videoDescriptionText);
        viewCountText.setText(views + "");
        usernameText.setText(userName);
        if (likeArray != null) {
            for (int i = 0; i < likeArray.size(); i++) {
                currentLikeUserId = likeArray.get(i).getUserId();
                Log.d("xcnmxnmbvmx", "onViewCreated: " + currentLikeUserId);
                likedUserIds.add(currentLikeUserId);
                Log.d("sjbcbncsmbc", "onViewCreated: " + likedUserIds.size());
            }
        }
        // Filled icon when the stored user id is among the likers, outline otherwise; an empty
        // list goes straight to the outline. For example, likers [a, b] with user b gives the
        // filled icon, with user c the outline.
        if (likedUserIds.size() != 0) {
            Log.d("kdsjkhgjh", "onClick: firstif");
            if (likedUserIds.contains(userid)) {
                Log.d("kdsjkhgjh", "onClick: firstiff");
                like_image.setImageResource(R.drawable.ic_liked);
            } else {
                Log.d("kdsjkhgjh", "onClick: firstelseel");
                like_image.setImageResource(R.drawable.ic_likeeeeee);

            }
        } else {
            Log.d("kdsjkhgjh", "onClick: else");
            like_image.setImageResource(R.drawable.ic_likeeeeee);

        }

        // A zero count leaves whatever text the layout already has instead of showing 0.
        if (likeCount != 0) {
            likeCountText.setText(likeCount + "");
        }
        // Without a profile URL the bundled user icon is shown and no Glide load is made.
        if (profileUrl != null) {
            RequestOptions options1 = new RequestOptions();
            options1.isMemoryCacheable();
            Glide.with(this).setDefaultRequestOptions(options1).load(profileUrl).into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.ic_user_2);
        }

        imageShare.setOnClickListener(view -> {
            Uri bmpUri = Uri.parse(imageUrl);
            // shareImage loads the bitmap asynchronously; the chooser opens only once that load
            // succeeds.
            shareImage(imageUrl, this);
        });

        reportImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the media id is passed; the report screen reads the user id from
                // preferences on its own.
                Intent intent = new Intent(SearchImageActivity.this, ReportAcivity.class);
                intent.putExtra("mediaId", mediaId);
                startActivity(intent);
            }
        });
        downloadImage.setOnClickListener(view -> {
            new DownloadTask(this, imageUrl);

        });

        unlikeLayout.setOnClickListener(view -> {
            // An empty stored id means no login: the login screen opens with a "like" extra and
            // this screen finishes, so coming back from login does not return here.
            if (userid.equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("like", "like");
                startActivity(intent);
                finish();
            } else {
                // The choice uses likedUserIds as last rebuilt: containing the user id leads to
                // unlike, and anything else, including an empty list, leads to like.
                if (likedUserIds != null) {
                    if (likedUserIds.size() != 0) {
                        Log.d("kdsjkhgjh", "onClick: firstif");
                        if (likedUserIds.contains(userid)) {
                            Log.d("kdsjkhgjh", "onClick: firstiff");
                            unlikeMedia();
                        } else {
                            Log.d("kdsjkhgjh", "onClick: firstelseel");

                            likeMedia();
                        }
                    } else {
                        Log.d("kdsjkhgjh", "onClick: else");

                        likeMedia();
                    }
                }
            }
        });
    }

    /**
     * Writes the bitmap to the app's files/share folder and returns its FileProvider content Uri,
     * which the receiving app can read, or null if writing fails. The timestamp gives each share
     * its own file, e.g. share_image_1700000000000.png.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            File dir = new File(context.getFilesDir(), ShareVideoTask.SHARED_FOLDER);
            // mkdir returns false when the folder already exists; the result is ignored because
            // only the folder's existence matters for the write below.
            dir.mkdir();
            File file = new File(dir, "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The authority passed is the package name, so the manifest's FileProvider has to
            // declare that same authority and a path covering the share folder under files.
            bmpUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmpUri;
    }

    public void shareImage(String urix, final Context context) {
        // The image is fetched again by URL rather than taken from the ImageView, and the chooser
        // is opened from onBitmapLoaded.
        Picasso.with(context).load(urix).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                i.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap, context));
                // Gives the receiving app read access to the content Uri; without it the
                // FileProvider Uri could not be opened by that app.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(i, "Share Image"));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });

    }


    /**
     * Posts a view record for mediaId on its own freshly built client; a successful body is read
     * into a local and not used further, and a failure is only logged.
     */
    public void countView() {

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.media.example/v1/media/").addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build()).build();
        ViewApi apiService = retrofit.create(ViewApi.class);

        ViewModel viewModel = new ViewModel(mediaId, viewUserId);

        apiService.PostView(viewModel).enqueue(new Callback<ViewResponse>() {
            @Override
            public void onResponse(Call<ViewResponse> call, Response<ViewResponse> response) {
                if (response.isSuccessful()) {
                    ViewResponse viewResponse = response.body();
                }

            }

            @Override
            public void onFailure(Call<ViewResponse> call, Throwable t) {
                Log.e("MainActivity ", "  error " + t.toString());
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Likes the media for the stored user id. The success handler treats the body as the full
     * current liker list: it rebuilds likedUserIds from it, shows its size as the count and stores
     * a liked flag and that size in preferences. For example, a reply with three entries sets the
     * count text to 3 and the saved size to 3.
     */
    public void likeMedia() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.media.example/v1/media/")
                .client(httpClient.build()).addConverterFactory(GsonConverterFactory.create()).build();
        LikeUnlikeApi apiService =
                retrofit.create(LikeUnlikeApi.class);


        String userId = PreferencesHelpers.loadId(SearchImageActivity.this);
        Log.d("nsbvb", "onClick: " + mediaId);

        LikeMedia likeMedia = new LikeMedia(userId, mediaId);

        Call<ArrayList<LikeResponse>> likeCall = apiService.likeFile(likeMedia);

        Log.d("nfngfngn", "userSignUp: " + likeCall);


        likeCall.enqueue(new Callback<ArrayList<LikeResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<LikeResponse>> call, Response<ArrayList<LikeResponse>> response) {
                if (response.isSuccessful()) {


                    // The parsed list; its size becomes the new like count and its user ids the
                    // new likedUserIds.
                    likeResponses = response.body();
                    likedUserIds = new ArrayList<>();
                    for (int i = 0; i < likeResponses.size(); i++) {
                        currentLikeUserId = likeResponses.get(i).getUserId();
                        Log.d("xcnmxnmbvmx", "onViewCreated: " + currentLikeUserId);
                        likedUserIds.add(currentLikeUserId);
                        Log.d("sjbcbncsmbc", "onViewCreated: " + likedUserIds.size());
                    }

                    getLikeImage(SearchImageActivity.this).setImageResource(R.drawable.ic_liked);
                    likeCountText.setText(String.valueOf(likeResponses.size()));
                    PreferencesHelpers.putLikeBoolean(SearchImageActivity.this, true);
                    PreferencesHelpers.putArraySize(SearchImageActivity.this, likeResponses.size());

                } else {
                    // A non-2xx reply leaves the icon, the count and likedUserIds unchanged.
                    Log.d("fkgnfgm", "onResponse112: " + response.errorBody());

                }
            }

            @Override
            public void onFailure(Call<ArrayList<LikeResponse>> call, Throwable t) {
                Log.d("fbnfjnbmfnbm", "onResponse112: " + t.getMessage());

                // A transport failure opens the network dialog; its delete button closes it, and
                // the cancel button gets no listener here.
                AlertDialog.Builder myDialog = new AlertDialog.Builder(SearchImageActivity.this);
                View view1 = LayoutInflater.from(SearchImageActivity.this).inflate(R.layout.networklayout, null);
                Button delete = view1.findViewById(R.id.delete);
                Button cancel = view1.findViewById(R.id.cancel);
                myDialog.setView(view1);
                AlertDialog alertDialog = myDialog.create();
                alertDialog.show();

                delete.setOnClickListener(view -> {

                    alertDialog.dismiss();

                });

            }
        });
    }

    /**
     * Does for unlike what likeMedia does for like. On success likedUserIds and the count come
     * from the returned list, the outline icon is shown and the liked flag is cleared. Unlike
     * likeMedia, it does not store the list size in preferences.
     */
    public void unlikeMedia() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.media.example/v1/media/")
                .client(httpClient.build()).addConverterFactory(GsonConverterFactory.create()).build();
        LikeUnlikeApi apiService =
                retrofit.create(LikeUnlikeApi.class);


        String userId = PreferencesHelpers.loadId(SearchImageActivity.this);
        Log.d("nsbvb", "onClick: " + mediaId);

        LikeMedia likeMedia = new LikeMedia(userId, mediaId);

        Call<ArrayList<LikeResponse>> unlikeCall = apiService.UnlikeFile(likeMedia);

        Log.d("nfngfngn", "userSignUp: " + unlikeCall);


        unlikeCall.enqueue(new Callback<ArrayList<LikeResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<LikeResponse>> call, Response<ArrayList<LikeResponse>> response) {
                if (response.isSuccessful()) {


                    likeResponses = response.body();
                    likedUserIds = new ArrayList<>();
                    for (int i = 0; i < likeResponses.size(); i++) {
                        currentLikeUserId = likeResponses.get(i).getUserId();
                        Log.d("xcnmxnmbvmx", "onViewCreated: " + currentLikeUserId);
                        likedUserIds.add(currentLikeUserId);
                        Log.d("sjbcbncsmbc", "onViewCreated: " + likedUserIds.size());
                    }

                    getLikeImage(SearchImageActivity.this).setImageResource(R.drawable.ic_likeeeeee);
                    PreferencesHelpers.putLikeBoolean(SearchImageActivity.this, false);

                    likeCountText.setText(String.valueOf(likeResponses.size()));

                } else {
                    // A non-2xx reply leaves the filled icon, the count and likedUserIds as they
                    // were.
                    Log.d("fkgnfgm", "onResponse112: " + response.errorBody());

                }
            }

            @Override
            public void onFailure(Call<ArrayList<LikeResponse>> call, Throwable t) {
                Log.d("dmbnbvncbmc", "onFailure: " + t.toString());

                // Same network dialog as a failed like, closed by its delete button.
                AlertDialog.Builder myDialog = new AlertDialog.Builder(SearchImageActivity.this);
                View view1 = LayoutInflater.from(SearchImageActivity.this).inflate(R.layout.networklayout, null);
                Button delete = view1.findViewById(R.id.delete);
                Button cancel = view1.findViewById(R.id.cancel);
                myDialog.setView(view1);
                AlertDialog alertDialog = myDialog.create();
                alertDialog.show();

                delete.setOnClickListener(view -> {

                    alertDialog.dismiss();

                });

            }
        });
    }
}
