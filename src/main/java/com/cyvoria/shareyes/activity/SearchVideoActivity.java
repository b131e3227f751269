/*
 * Plays a video stream whose address arrives in the launching Intent, and shows its title,
 * description, uploader, view count and like state, with controls to like or unlike, report, share
 * and download. onCreate reads the Intent extras, fills the views and wires the click listeners;
 * onResume builds a fresh player through init(), and onPause and onBackPressed release it. Like
 * state lives in likedUserIds: it is seeded from the "likearray" extra and replaced by the user id
 * list that each like or unlike request returns, so the next tap goes the other way. The player
 * sits in a static field that every instance shares.
 */
package com.cyvoria.shareyes.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.cyvoria.shareyes.DownloadVideoTask;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.ShareVideoTask;
import com.cyvoria.shareyes.api.LikeUnlikeApi;
import com.cyvoria.shareyes.model.LikeMedia;
import com.cyvoria.shareyes.model.LikeResponse;
import com.cyvoria.shareyes.model.MediaDetail;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registers itself as the HLS source's load listener and the bandwidth meter's listener; every one
 * of those callbacks has an empty body.
 */
public class SearchVideoActivity extends AppCompatActivity  implements MediaSourceEventListener, BandwidthMeter.EventListener {
    public LinearLayout shareLayout,unlikeLayout,downloadLayout;
    public ArrayList<MediaDetail.likes> likeArray;
    public ArrayList<LikeResponse>likeResponses;
    public TextView videoTitle,videoDescription,usernameText,likeCountText;
    public ImageView like_image;
    public ImageView mediaImage,reportImage;
    public CircleImageView profileImage;
    /**
     * Request code passed with the READ_PHONE_STATE request, so a permission result carrying 1
     * belongs to that request.
     */
    public static final int REQUEST_PHONE_STATE=1;
    /**
     * Filled from Intent extras in onCreate; imageUrl holds the HLS stream address that init()
     * plays, while mp4Url is what share and download are given.
     */
    public String userName,title,description,mp4Url;
    public String imageUrl,profileUrl,mediaId,androidId;
    public int likeCount;
    /**
     * userid is the stored id of the signed-in user, and the like click handler treats an empty
     * string as signed out; currentUserId is scratch that the id loops overwrite, so after a loop
     * it holds the last id read.
     */
    public String userid,currentUserId;
    /**
     * Ids of users who liked this media. Whether userid is in the list picks both the heart icon
     * and whether a tap sends a like or an unlike.
     */
    public ArrayList<String>likedUserIds;
    public PlayerView playerView;
    public ProgressBar videoProgress;
    /**
     * Static, so one player is shared by all instances; each place that releases it must also null
     * it, or a later call would reach a released player.
     */
    public static SimpleExoPlayer player;

    /**
     * Only on API 23 and up: if the permission is missing it shows a rationale dialog or asks
     * directly, and if it is granted it reads ANDROID_ID into androidId. On older APIs nothing
     * happens and androidId stays null.
     */
    private void checkForPhoneStatePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Log.d("dmcnmbcxbcm", "checkForPhoneStatePermission: kxcbxbcxbzm");
            if (ContextCompat.checkSelfPermission(SearchVideoActivity.this, android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d("dvbndbvnxm", "checkForPhoneStatePermission: sd,cnmdvbnvbmx");
                if (ActivityCompat.shouldShowRequestPermissionRationale(SearchVideoActivity.this, android.Manifest.permission.READ_PHONE_STATE)) {
                    //Show an explanation to the user.
                    showPermissionMessage();
                } else {
                    //No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(SearchVideoActivity.this, new String[]{android.Manifest.permission.READ_PHONE_STATE,},
                            REQUEST_PHONE_STATE);
                }
            } else {
                Log.d("cmvbcnbvvcm", "checkForPhoneStatePermission: dknfmnbmvb");
                // Reached only when the permission is already granted; a grant given later is not
                // followed by this read here.
                androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                Log.d("mzcxmbcnxbcn", "onClick: " + androidId);
            }
        }
    }

    /**
     * Dialog with a single "Okay" button, which sends the same permission request under
     * REQUEST_PHONE_STATE.
     */
    private void showPermissionMessage() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Read phone state")
                .setMessage("This app requires the permission to read phone state to continue")
                .setPositiveButton("Okay", (dialog, which) -> {
                    ActivityCompat.requestPermissions(SearchVideoActivity.this,new String[]{android.Manifest.permission.READ_PHONE_STATE},
                            REQUEST_PHONE_STATE);
                })
                .create();
        alertDialog.show();
    }

    /**
     * Builds a new player, attaches it to playerView, loads the HLS stream at imageUrl and starts
     * playback. The same bandwidth meter feeds the player, the adaptive track selector and the
     * data source, so measured download speed drives which stream variant is chosen.
     */
    public void init() {

        // A no-argument Handler binds to the calling thread's looper; init() runs from onResume on
        // the main thread, so bandwidth and load events are delivered there.
        Handler mainHandler = new Handler();

        // Bandwidth Meter to calculate loading speed of video
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        bandwidthMeter.addEventListener(mainHandler, this);

        ExoTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory();


        // AdaptiveTrackSelection switches between the HLS variants using the estimate from
        // bandwidthMeter, and DefaultLoadControl sets how much is buffered before and during
        // playback.
        player =
                new SimpleExoPlayer.Builder(this)
                        .setTrackSelector(new DefaultTrackSelector(this, videoTrackSelectionFactory))
                        .setLoadControl(new DefaultLoadControl()).setBandwidthMeter(bandwidthMeter).build();


        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only ready, buffering and ended are handled; STATE_IDLE falls through the switch
                // without touching the spinner.
                switch (playbackState) {

                    case Player.STATE_READY: {

                        Log.e("ContentValues", "onPlayerStateChanged: Ready to play.");

                        // The null check covers a spinner that was not found in the layout.
                        if(videoProgress != null) {
                            videoProgress.setVisibility(View.GONE);
                        }

                        break;
                    }
                    case Player.STATE_BUFFERING: {

                        Log.e("ContentValues", "onPlayerStateChanged: Buffering video.");

                        if(videoProgress !=  null) {
                            videoProgress.setVisibility(View.VISIBLE);
                        }

                        break;
                    }
                    case Player.STATE_ENDED: {

                        Log.d("ContentValues", "onPlayerStateChanged: Video ended.");

                        // playWhenReady stays true, so seeking back to 0 after the end restarts
                        // playback and the video loops.
                        player.seekTo(0);

                        break;
                    }
                }

            }

            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        playerView.setPlayer(player);

        // Giving the bandwidth meter to the data source factory makes it the transfer listener, so
        // every byte fetched for the stream updates the estimate the track selector reads.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this,
                "example-hls-app"), bandwidthMeter);

        // The stream address comes from the "image" extra. onCreate reads it before onResume calls
        // init(), so it is set by now. The 5 is the minimum loadable retry count before a load error
        // is reported. Load events go to this activity on the main handler.
        HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(5)).createMediaSource(MediaItem.fromUri(Uri.parse(imageUrl)));
        hlsMediaSource.addEventListener(mainHandler, this);

        // prepare starts loading; with playWhenReady set just after, playback begins by itself
        // once enough is buffered and the listener hides the spinner.
        player.prepare(hlsMediaSource);


        player.setPlayWhenReady(true);


    }



    /**
     * Sends a like for mediaId on behalf of the stored user through Retrofit and, on success,
     * rebuilds likedUserIds from the returned list, shows the liked icon and the new count, and
     * saves the state in preferences. A new OkHttp client and Retrofit instance are built on every
     * call, and BODY logging writes full request and response bodies to the log.
     */
    public void likeMedia()
    {
        HttpLoggingInterceptor interceptor=new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder client=new OkHttpClient.Builder();
        client.addInterceptor(interceptor);

        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("https://media-service.example/v1/media/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        final LikeUnlikeApi mediaApi=retrofit.create(LikeUnlikeApi.class);

        String user_id= PreferencesHelpers.loadId(SearchVideoActivity.this);
        Log.d("nsbvb", "onClick: "+mediaId);
        // The request body pairs the stored user id with the mediaId extra; the call runs
        // asynchronously through enqueue.
        Call<ArrayList<LikeResponse>>call=mediaApi.likeFile(new LikeMedia(user_id,mediaId));
        Log.d("nfngfngn", "userSignUp: "+call);
        call.enqueue(new Callback<ArrayList<LikeResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<LikeResponse>> call, Response<ArrayList<LikeResponse>> response)
            {

                // Retrofit on Android delivers these callbacks on the main thread, so views are
                // updated directly. For a body of three LikeResponse entries, likedUserIds gets
                // those three ids and the count reads "3".
                if (response.isSuccessful())
                {
                    likeResponses= response.body();
                    likedUserIds=new ArrayList<>();
                    for(int i=0;i<likeResponses.size();i++)
                    {
                        currentUserId=likeResponses.get(i).getUserId();
                        Log.d("xcnmxnmbvmx", "onViewCreated: "+currentUserId);
                        likedUserIds.add(currentUserId);
                        Log.d("sjbcbncsmbc", "onViewCreated: "+likedUserIds.size());
                    }

                    getLikeImage(SearchVideoActivity.this).setImageResource(R.drawable.ic_liked);
                    likeCountText.setText(""+likeResponses.size());
                    // Saves the liked flag and the returned list size through PreferencesHelpers.
                    PreferencesHelpers.putLikeBoolean(SearchVideoActivity.this,true);
                    PreferencesHelpers.putArraySize(SearchVideoActivity.this,likeResponses.size());
                }
                else
                {
                    Log.d("fkgnfgm", "onResponse112: "+response.errorBody());

                }
            }



            @Override
            public void onFailure(Call<ArrayList<LikeResponse>> call, Throwable t) {
                Log.d("fbnfjnbmfnbm", "onResponse112: "+ t.getMessage());
                // On a network failure it shows the networklayout dialog; the visible UI keeps its
                // old like state.
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchVideoActivity.this);
                final View customLayout = LayoutInflater.from(SearchVideoActivity.this).inflate(R.layout.networklayout, null);
                Button delete = customLayout.findViewById(R.id.delete);
                Button cancel = customLayout.findViewById(R.id.cancel);
                builder.setView(customLayout);
                final AlertDialog del_dialog=builder.create();
                del_dialog.show();
                // Only the delete button gets a listener, and it just dismisses the dialog.
                delete.setOnClickListener(view -> {
                    del_dialog.dismiss();
                });

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Releases and nulls the shared player before finishing, so no audio keeps playing after
        // leaving.
        if(player!=null) {
            player.release();
            player=null;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // The third call replaces the flags set by the first, so the final system UI
            // visibility is SYSTEM_UI_FLAG_VISIBLE and only the status bar color stays.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.darkmode));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        playerView = findViewById(R.id.video_player_view);

        videoProgress = findViewById(R.id.videoprogrress);

        shareLayout = findViewById(R.id.shareLayout);

        mediaImage=findViewById(R.id.image);
        videoTitle=findViewById(R.id.video_title);
        videoDescription=findViewById(R.id.video_description);
        usernameText=findViewById(R.id.username);
        unlikeLayout=findViewById(R.id.unlikelayout);
        likeCountText=findViewById(R.id.no_of_like);
        reportImage=findViewById(R.id.report);
        TextView viewCountText=findViewById(R.id.view);
        profileImage=findViewById(R.id.profile_image);
        like_image=findViewById(R.id.like_image);
        downloadLayout=findViewById(R.id.downloadlayout);


        // The "image" extra is the stream address that init() plays; "mp4" further down is only
        // used for share and download.
        imageUrl=getIntent().getStringExtra("image");
        Log.d("dfdnbdnvn", "onCreate: "+imageUrl);
        userName=getIntent().getStringExtra("name");
        title=getIntent().getStringExtra("title");
        description=getIntent().getStringExtra("description");
        // Missing numeric extras read as 0.
        likeCount=getIntent().getIntExtra("like",0);
        Log.d("kdjgfjkgjh", "onCreate: "+likeCount);
        int viewCount=getIntent().getIntExtra("views",0);
        profileUrl=getIntent().getStringExtra("profile");
        mediaId=getIntent().getStringExtra("mediaId");
        mp4Url=getIntent().getStringExtra("mp4");
        Log.d("mvnbnvbcn", "onCreate: "+mp4Url);
        // Null when the extra is absent, in which case the loop is skipped and likedUserIds stays
        // empty.
        likeArray=getIntent().getParcelableArrayListExtra("likearray");
        userid= PreferencesHelpers.loadId(this);
        likedUserIds=new ArrayList<>();


        RequestOptions requestOptions=new RequestOptions();
        requestOptions.isMemoryCacheable();

        videoTitle.setText(title);
        videoDescription.setText(description);
        usernameText.setText(userName);
        viewCountText.setText(""+viewCount);

        if(likeArray!=null)
        {
            for (int m=0;m<likeArray.size();m++)
            {
                currentUserId=likeArray.get(m).getUserId();
                Log.d("xcnmxnmbvmx", "onViewCreated: "+currentUserId);
                likedUserIds.add(currentUserId);
                Log.d("sjbcbncsmbc", "onViewCreated: "+likedUserIds.size());
            }
        }

        // The icon shows liked only if the list is non-empty and contains userid; for example ids
        // [a, b] with userid b gives ic_liked, and with userid c, or an empty list, gives
        // ic_likeeeeee.
        if(likedUserIds.size()!=0)
        {
            Log.d("kdsjkhgjh", "onClick: firstif");
            if (!likedUserIds.contains(userid)) {
                Log.d("kdsjkhgjh", "onClick: firstelseel");
                like_image.setImageResource(R.drawable.ic_likeeeeee);

            } else {
                Log.d("kdsjkhgjh", "onClick: firstiff");
                like_image.setImageResource(R.drawable.ic_liked);
            }
        }
        else {
            Log.d("kdsjkhgjh", "onClick: else");
            like_image.setImageResource(R.drawable.ic_likeeeeee);
        }

        // A count of 0 leaves likeCountText with whatever text the layout gives it.
        if(likeCount!=0)
        {
            likeCountText.setText(""+likeCount);
        }

        // Without a profile URL a bundled user icon is shown instead of loading through Glide.
        if(profileUrl!=null)
        {
            RequestOptions requestOptions1=new RequestOptions();
            requestOptions1.isMemoryCacheable();
            Glide.with(SearchVideoActivity.this)
                    .setDefaultRequestOptions(requestOptions1)
                    .load(profileUrl)
                    .into(profileImage);
        }
        else
        {
            profileImage.setImageResource(R.drawable.ic_user_2);
        }


        reportImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent=new Intent(SearchVideoActivity.this,ReportAcivity.class);
                intent.putExtra("mediaId",mediaId);
                startActivity(intent);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The task is built with the MP4 address, not the HLS stream address.
                new ShareVideoTask(SearchVideoActivity.this,mp4Url);

            }
        });

        unlikeLayout.setOnClickListener(view -> {

            // A signed-out user is sent to LoginActivity with a "like" extra, and this activity
            // finishes, so it is not kept on the back stack.
            if (userid.equals(""))
            {
                Intent intent=new Intent(SearchVideoActivity.this, LoginActivity.class);
                intent.putExtra("like","like");
                startActivity(intent);
                finish();
            }
            else
            {
                // Toggles based on current membership: unlike if userid is already in the list,
                // otherwise like. Since both requests replace likedUserIds with the server's list,
                // repeated taps keep alternating.
                if(likedUserIds!=null)
                {
                    if(likedUserIds.size()!=0)
                    {
                        Log.d("kdsjkhgjh", "onClick: firstif");
                        if (likedUserIds.contains(userid)) {
                            Log.d("kdsjkhgjh", "onClick: firstiff");
                            unlikeMedia();

                        } else {
                            Log.d("kdsjkhgjh", "onClick: firstelseel");
                            likeMedia();

                        }
                    }
                    else {
                        Log.d("kdsjkhgjh", "onClick: else");
                        likeMedia();
                    }
                }

            }
        });


        downloadLayout.setOnClickListener(view -> {
            new DownloadVideoTask(SearchVideoActivity.this,mp4Url);

        });


    }

    /**
     * Static accessor returning the like icon view of the given instance; both request callbacks
     * set their icon through it.
     */
    public static ImageView getLikeImage(SearchVideoActivity searchVideoActivity)
    {
        return searchVideoActivity.like_image;
    }

    /**
     * Releases and nulls the player when leaving the foreground; onResume builds a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(player!=null) {
            player.release();
            player=null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("smncbnxvcnx", "onResume: cmcvncmvbnm");
        // After onPause nulls the player this is usually null; any leftover player is released
        // before init() replaces the static field with a new one.
        if(player!=null){
            player.release();
        }
        init();
    }

    /**
     * Same request path as likeMedia but calls UnlikeFile. On success it shows the not-liked icon,
     * stores false as the like flag and shows the returned count, but does not save the list size.
     */
    public void unlikeMedia()
    {

        HttpLoggingInterceptor interceptor=new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder client=new OkHttpClient.Builder();
        client.addInterceptor(interceptor);

        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl("https://media-service.example/v1/media/")
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        final LikeUnlikeApi mediaApi=retrofit.create(LikeUnlikeApi.class);

        String user_id= PreferencesHelpers.loadId(SearchVideoActivity.this);
        Log.d("nsbvb", "onClick: "+mediaId);
        Call<ArrayList<LikeResponse>>call=mediaApi.UnlikeFile(new LikeMedia(user_id,mediaId));
        Log.d("nfngfngn", "userSignUp: "+call);
        call.enqueue(new Callback<ArrayList<LikeResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<LikeResponse>> call, Response<ArrayList<LikeResponse>> response)
            {

                if (response.isSuccessful())
                {
                    likeResponses= response.body();
                    likedUserIds=new ArrayList<>();
                    for(int i=0;i<likeResponses.size();i++)
                    {
                        currentUserId=likeResponses.get(i).getUserId();
                        Log.d("xcnmxnmbvmx", "onViewCreated: "+currentUserId);
                        likedUserIds.add(currentUserId);
                        Log.d("sjbcbncsmbc", "onViewCreated: "+likedUserIds.size());
                    }

                    // The returned list no longer holds userid, so the next tap on the like area
                    // sends a like.
                    getLikeImage(SearchVideoActivity.this).setImageResource(R.drawable.ic_likeeeeee);
                    PreferencesHelpers.putLikeBoolean(SearchVideoActivity.this,false);
                    likeCountText.setText(""+likeResponses.size());
                }
                else
                {
                    Log.d("fkgnfgm", "onResponse112: "+response.errorBody());

                }
            }



            @Override
            public void onFailure(Call<ArrayList<LikeResponse>> call, Throwable t) {
                Log.d("dmbnbvncbmc", "onFailure: "+t.toString());

                AlertDialog.Builder builder = new AlertDialog.Builder(SearchVideoActivity.this);
                final View customLayout = LayoutInflater.from(SearchVideoActivity.this).inflate(R.layout.networklayout, null);
                Button delete = customLayout.findViewById(R.id.delete);
                Button cancel = customLayout.findViewById(R.id.cancel);
                builder.setView(customLayout);
                final AlertDialog del_dialog=builder.create();
                del_dialog.show();
                delete.setOnClickListener(view -> {
                    del_dialog.dismiss();
                });

            }
        });
    }


    /**
     * The load and bandwidth callbacks from here to the end have empty bodies; the events arrive
     * on the main handler and nothing reacts to them.
     */
    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {

    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }
}
