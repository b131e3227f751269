/*
 * Shows one media item as a swipeable page: an HLS video played through one shared player, plus
 * the title, description, view count, like count and controls for the page's mode. newInstance
 * packs the media, the mode and an mp4 URL into arguments. onCreate reads the media, and
 * onViewCreated binds the views, wires the clicks, builds likerIds from the media's likes, picks
 * the like icon and posts a view. Playback starts in init, which onResume and updateView call only
 * while the static isVisible flag is set; onPause releases the player only when this page's view
 * shows it. The like, unlike, delete and view requests each build their own Retrofit client, and
 * their replies update this page's fields and views, while player, hostActivity, videothumb,
 * isVisible and shareTarget are static and shared by every instance.
 */
package com.cyvoria.shareyes.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;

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
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.cyvoria.shareyes.DownloadVideoTask;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.ShareVideoTask;
import com.cyvoria.shareyes.activity.LoginActivity;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.activity.ReportAcivity;
import com.cyvoria.shareyes.activity.UserVideoActivity;
import com.cyvoria.shareyes.api.MediaDetailListener;
import com.cyvoria.shareyes.api.DeleteMediaInterface;
import com.cyvoria.shareyes.api.LikeUnlikeApi;
import com.cyvoria.shareyes.api.ViewApi;
import com.cyvoria.shareyes.model.LikeMedia;
import com.cyvoria.shareyes.model.LikeResponse;
import com.cyvoria.shareyes.model.MediaDeleted;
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
import java.util.List;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The fragment registers itself with the media source and the bandwidth meter in init, but the
 * source and bandwidth callbacks it implements have empty bodies, so those events arrive here and
 * change nothing.
 */
public class VideoViewFragment extends Fragment implements MediaDetailListener, MediaSourceEventListener, BandwidthMeter.EventListener {
    /**
     * Holds the list of likes returned by the last like or unlike reply; likerIds and the shown
     * count are rebuilt from it.
     */
    public ArrayList<LikeResponse> likeResponses;
    public static ArrayList<MediaDetail> arr;
    public View view;
    /**
     * Key for the parcelable MediaDetail in the arguments; the mode and the mp4 URL are stored
     * under the keys "string" and "mp4Url".
     */
    public static final String ARG_MEDIA = "param1";
    /**
     * Both request codes equal 1. hasStoragePermission passes REQUEST_CODE_EXTERNAL.
     */
    public static final int REQUEST_CODE_EXTERNAL = 1;
    public static final int REQUEST_PHONE_STATE = 1;
    /**
     * Bound in onViewCreated and looked up again in updateView; onPause compares its player with
     * the static one to decide whether this page owns the live player.
     */
    public PlayerView simpleExoPlayerView;
    /**
     * Only one player exists across all pages. onResume and updateView release it before a new
     * one is built, so whichever instance runs them stops the current video; onPause releases it
     * only when it is that page's own.
     */
    public static SimpleExoPlayer player;
    /**
     * Read from the arguments in onCreate. onViewCreated, init and every request read it without a
     * null check, so the fragment must be built through newInstance.
     */
    public MediaDetail currentGalleryModel;
    /**
     * The media's own like entries, read once in onViewCreated to fill likerIds.
     */
    public List<MediaDetail.likes> likes;
    /**
     * User ids that have liked this media. Whether currentUserId is in this list decides if a like
     * click sends a like or an unlike; each successful reply rebuilds it.
     */
    public ArrayList<String> likerIds;
    /**
     * Only the id last copied by one of the fill loops; the full set is in likerIds.
     */
    public String likerId;
    public DefaultTrackSelector trackSelector;
    public boolean isViewShown = false;
    /**
     * Shown while the video is paused; tapping it resumes playback.
     */
    public ImageView pauseButton;
    /**
     * Shown briefly while the video plays; tapping it pauses playback and swaps in pauseButton.
     */
    public ImageView playButton;
    public TextView viewsText;
    public LinearLayout viewLayout;
    public ImageView like_image;
    public TextView no_of_like;
    public ProgressDialog dialog;
    /**
     * Static, so each onViewCreated overwrites it with its own page's thumbnail view, and it holds
     * the thumbnail of the page created most recently.
     */
    public static ImageView videothumb;
    /**
     * "delete" shows the owner controls and "like" shows the viewer controls; any other value,
     * such as the "" passed during deletion, leaves the layout's defaults.
     */
    public String viewMode;
    public LinearLayout deleteLayout;
    public RelativeLayout profileLayout;
    public LinearLayout iconLayout;
    /**
     * True while playing. The touch listener shows the play control for five seconds only when
     * this is set.
     */
    public boolean controlsShown;
    /**
     * Set only by deleteMedia.
     */
    public String userId;
    /**
     * The stored logged-in id. An empty string makes a like click go to the login screen.
     */
    public String currentUserId;
    /**
     * Static and overwritten by every newInstance call, so it holds the activity passed to the
     * most recently created instance. init uses it as the data source context, and deleteMedia
     * uses it to start MainActivity.
     */
    public static Activity hostActivity;
    /**
     * The mp4 URL from the arguments. deleteMedia passes it back into newInstance; share and
     * download use the model's own mp4 URL instead.
     */
    public String mp4Url;
    public ProgressBar progressBar;
    public GestureDetectorCompat mDetector;
    public LinearLayout shareLayout;
    public LinearLayout downloadLayout;
    public LinearLayout unlikeLayout;
    /**
     * Written by setUserVisibleHint and shared by all pages, so the last call from any page
     * decides whether onResume and updateView start playback.
     */
    public static boolean isVisible;
    /**
     * The last share target, held here while its image loads: Picasso keeps only a weak reference
     * to a target, so an unreferenced one may be collected before it is called.
     */
    public static Target shareTarget;

    /**
     * Writes the bitmap as a timestamp-named PNG into the app's external Pictures directory and
     * returns a file Uri to it. PNG is lossless, so the quality of 90 has no effect. On an
     * IOException the trace is printed and null is returned.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp, Context context) {
        Uri bmpUri = null;
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
    /**
     * Creates a page with the media, the mode and the mp4 URL in its arguments, and as a side
     * effect points the static hostActivity at the given activity for every instance.
     */
    public static VideoViewFragment newInstance(MediaDetail media, String mp4Url, String viewMode, Activity activity) {
        Log.d("fdmnvmcnmb", "newInstance: " + media.getMediaUrl());
        VideoViewFragment fragment = new VideoViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MEDIA, media);
        args.putString("string", viewMode);
        args.putString("mp4Url", mp4Url);
        fragment.setArguments(args);
        hostActivity = activity;
        Log.d("Frag", "newInstance");
        return fragment;

    }

    /**
     * Loads the image at uri with Picasso, copies it to a local file and opens a share chooser for
     * it. A failed load does nothing, because onBitmapFailed is empty.
     */
    public static void shareImage(String uri, Context context) {
        Picasso.with(context)
                .load(uri)
                .into(shareTarget = new Target() {
                          @Override
                          public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                              Intent intent = new Intent(Intent.ACTION_SEND);
                              intent.setType("image/*");
                              // If writing the file failed, getLocalBitmapUri returns null and the
                              // stream extra is null.
                              intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap, context));
                              context.startActivity(Intent.createChooser(intent, "Share Image"));
                          }

                          @Override
                          public void onBitmapFailed(Drawable errorDrawable) {
                          }

                          @Override
                          public void onPrepareLoad(Drawable placeHolderDrawable) {
                          }
                      }
                );
    }

    /**
     * Records one view of this media, sending its id together with MainActivity.android_id. The
     * reply body is read but not used, and a failure is only logged. onViewCreated calls this, so
     * every recreation of the page's view posts another view.
     */
    public void countView() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // BODY level logs the full request and response bodies of each call.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://media.example/v1/media/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        ViewApi api = retrofit.create(ViewApi.class);

        String id = currentGalleryModel.get_id();

        api.PostView(new ViewModel(id, MainActivity.android_id)).enqueue(new Callback<ViewResponse>() {
            @Override
            public void onResponse(Call<ViewResponse> call, Response<ViewResponse> response) {

                if (response.isSuccessful()) {
                    ViewResponse model = response.body();

                }
            }

            @Override
            public void onFailure(Call<ViewResponse> call, Throwable t) {
                Log.e("MainActivity ", "  error " + t.toString());
            }
        });
    }

    /**
     * Asks the server to delete this media on behalf of the stored user. On success it removes the
     * page at the pager's current position; on an error status or failure it shows a toast and the
     * page stays.
     */
    public void deleteMedia() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();


        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(logging);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://media.example/v1/media/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        DeleteMediaInterface api = retrofit.create(DeleteMediaInterface.class);
        // Stores the id in the field as well. onViewCreated only reloads currentUserId when this field is
        // non-null.
        userId = PreferencesHelpers.loadId(Objects.requireNonNull(getActivity()));

        String mediaId = currentGalleryModel.get_id();
        Log.d("fngmnmb", "mediaId: +" + mediaId);
        Log.d("fngmnmb", "userId: " + userId);
        api.deleteMedia(new MediaDeleted(userId, mediaId)).enqueue(new Callback<MediaDetail>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onResponse(Call<MediaDetail> call, Response<MediaDetail> response) {
                // A refused delete (an error status) keeps the page, as a transport failure does.
                if (!response.isSuccessful()) {
                    Toast.makeText(getActivity(), "Not deleted", Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("dmnmcncbn", "onResponse: " + UserVideoActivity.videosViewPager.getCurrentItem());
                // The current pager position is taken as this page's position, so the delete must
                // be triggered from the page on screen.
                int currentItemPos = UserVideoActivity.videosViewPager.getCurrentItem();
                // When the deleted page is the last one it also starts MainActivity with an extra;
                // for example, with 3 items and position 2, 3 - 1 == 2 so it navigates. The
                // removal below runs in both cases.
                if (UserVideoActivity.videoItems.size() - 1 == currentItemPos){
                    Intent intent = new Intent(hostActivity, MainActivity.class);
                    intent.putExtra("deleteiamge", "deleteiamge");
                    hostActivity.startActivity(intent);
                    Log.d("dmnmcncbn", "onResponse: omsairam");
                }
                // Building the instance passed here also resets the static hostActivity to
                // MainActivity.activity.
                UserVideoActivity.videosAdapter.removeFragment(VideoViewFragment.newInstance(currentGalleryModel, mp4Url, "",MainActivity.activity), currentItemPos);
                UserVideoActivity.videosAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<MediaDetail> call, Throwable t) {
                Toast.makeText(getActivity(), "Not deleted", Toast.LENGTH_SHORT).show();
                Log.e("MainActivity ", "  error " + t.toString());
            }
        });

    }


    /**
     * The Handler is created and dropped. Its no-argument constructor binds to the calling
     * thread's Looper, so the fragment must be constructed on a thread that has one.
     */
    public VideoViewFragment() {
        new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("mxcbnxbvnxm", "onCreate: mdmdvbnbvnm");

        // Without arguments currentGalleryModel stays null, and onViewCreated later dereferences
        // it.
        if (getArguments() != null) {
            currentGalleryModel = getArguments().getParcelable(ARG_MEDIA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("Frag", "onCreateView");
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        view = inflater.inflate(R.layout.item_viewpager, container, false);
        // Keeps the host window's screen on while the video shows; the flag is added again each
        // time a page's view is created.
        Objects.requireNonNull(getActivity()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MainActivity.toplayout.setVisibility(View.VISIBLE);
        return view;
    }


    /**
     * Returns true when reading external storage is allowed. On Android M and later without the
     * grant it starts a request and returns false at once; the user's answer comes back later with
     * request code 1. Below M it always returns true, since permissions are granted at install
     * time.
     */
    public boolean hasStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&

                Objects.requireNonNull(getActivity()).checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL);

            return false;
        }

        return true;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only this page's own player (the one its view shows) is released, so a pause of another
        // page leaves the shown page playing. Nulling the field lets onResume and updateView see
        // that no player is live.
        if (player != null && player == simpleExoPlayerView.getPlayer()) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Releases the live player whichever page owns it, then starts this page's video only if the
     * shared isVisible flag is set.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onResume() {
        super.onResume();
        Log.d("KVJCBJVNM", "onResume: skcnccnvm");
        if (player != null) {
            player.release();
            player = null;
        }
        if (isVisible)
            init();
    }

    /**
     * Builds a player with a bandwidth meter, an adaptive track selector and the default load
     * control, attaches it to this page's view, prepares the media's HLS URL and starts playing.
     * currentGalleryModel and hostActivity must be set, and any earlier player must already be
     * released, because the static field is overwritten.
     */
    public void init() {
        // 1. Create a default TrackSelector
        Handler mainHandler = new Handler();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(getActivity()).build();
        // Bandwidth samples are delivered on the main thread to onBandwidthSample, which does
        // nothing.
        bandwidthMeter.addEventListener(mainHandler, VideoViewFragment.this);
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getActivity(), videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // 2. Create the player
        player = new SimpleExoPlayer.Builder(getActivity()).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();
        player.addListener(new Player.EventListener() {

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            // Buffering shows the progress bar and hides the play control. Ready hides the
            // progress bar and shows the play control for five seconds. Ended seeks back to 0, and
            // since playWhenReady stays true the video loops.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        Log.e("ContentValues", "onPlayerStateChanged: Buffering video.");
                        // Only progressBar is checked; playButton is bound in the same
                        // onViewCreated, so it is taken as set whenever progressBar is.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.GONE);
                        }
                        break;
                    case Player.STATE_ENDED:
                        Log.d("ContentValues", "onPlayerStateChanged: Video ended.");
                        // Reads the static field when the event fires, so it seeks whichever
                        // player is live at that moment.
                        player.seekTo(0);
                        break;
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_READY:
                        Log.e("ContentValues", "onPlayerStateChanged: Ready to play.");
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                            playButton.setVisibility(View.VISIBLE);
                            // After 5000 ms the play control is hidden again; the runnable still
                            // runs if the page has left the screen.
                            new Handler().postDelayed(() -> playButton.setVisibility(View.GONE), 5000);
                        }

                        break;
                    default:
                        break;
                }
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
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
        // If init runs before onViewCreated has bound the view, the player plays without being
        // attached; updateView looks the view up again and restarts.
        if (simpleExoPlayerView != null)
            simpleExoPlayerView.setPlayer(player);
        else Log.d("smcnxmncm", "init: ncxbcnbznxc");


// Prepare the player with the source.
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(hostActivity,
                Util.getUserAgent(hostActivity, "example-hls-app"), bandwidthMeter);
        Log.d("mmbnmbnv", "init: " + currentGalleryModel.getMediaUrl());
        // The load error policy retries a failed loadable at least 5 times before reporting an
        // error.
        MediaSource mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(5)).createMediaSource(MediaItem.fromUri(Uri.parse(currentGalleryModel.getMediaUrl())));
        mediaSource.addEventListener(mainHandler, this);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
        // Marks the video as playing, so taps on the player show the play control.
        controlsShown = true;

    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {

    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

    }

    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    /**
     * Receives a MediaDetail but only logs; the page keeps the media it read from its arguments.
     */
    @Override
    public void onMediaAvailable(MediaDetail result) {
        Log.d("dmbcmvbncv", "onUserAvailable: dmxvnvnc");

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        getArguments();
        Log.d("xvcbxvbvnx", "onViewCreated: nxbcnvncv");
        simpleExoPlayerView = view.findViewById(R.id.video_player_view);
        deleteLayout = view.findViewById(R.id.deletelayout);
        iconLayout = view.findViewById(R.id.iconlayout);
        profileLayout = view.findViewById(R.id.profile_layout);
        shareLayout = view.findViewById(R.id.shareLayout);
        downloadLayout = view.findViewById(R.id.downloadlayout);
        unlikeLayout = view.findViewById(R.id.unlikelayout);
        no_of_like = view.findViewById(R.id.no_of_like);
        TextView videoTitle = view.findViewById(R.id.video_title);
        ImageView reportButton = view.findViewById(R.id.report);
        viewLayout = view.findViewById(R.id.viewlayout);
        videothumb = view.findViewById(R.id.videothumb);
        TextView description = view.findViewById(R.id.video_description);
        TextView username = view.findViewById(R.id.username);
        playButton = view.findViewById(R.id.play);
        pauseButton = view.findViewById(R.id.pause);
        CircleImageView profile_image = view.findViewById(R.id.profile_image);
        like_image = view.findViewById(R.id.like_image);
        viewsText = view.findViewById(R.id.view);
        progressBar = view.findViewById(R.id.videoprogrress);
        // The mode must be present, because the equals calls below dereference it.
        viewMode = Objects.requireNonNull(getArguments()).getString("string");
        mp4Url = getArguments().getString("mp4Url");
        Log.d("fdmvbmbvcm", "onViewCreated: " + mp4Url);
        currentUserId = PreferencesHelpers.loadId(Objects.requireNonNull(getActivity()));
        Log.d("mvbmvnbmcb", "onCreateView: " + viewMode);
        // Delete mode is the owner's view: it shows delete and hides the like, report, avatar and
        // view-count controls.
        if (viewMode.equals("delete")) {
            deleteLayout.setVisibility(View.VISIBLE);
            unlikeLayout.setVisibility(View.GONE);
            reportButton.setVisibility(View.GONE);
            profile_image.setVisibility(View.GONE);
            viewLayout.setVisibility(View.GONE);
        }
        // Like mode shows the like, report, view-count and avatar controls and fills in the like
        // count, user name and avatar. getUserDetail is dereferenced without a check.
        if (viewMode.equals("like")) {
            unlikeLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
            reportButton.setVisibility(View.VISIBLE);
            viewLayout.setVisibility(View.VISIBLE);
            profile_image.setVisibility(View.VISIBLE);
            if (currentGalleryModel.getLikes() != null) {
                // Prefixing "" turns the count into text; setText(int) would treat the number as a
                // string resource id.
                no_of_like.setText("" + currentGalleryModel.getLikes().size());

            }
            if (currentGalleryModel.getUserDetail().getName() != null) {
                username.setText(currentGalleryModel.getUserDetail().getName());
            }
            if (currentGalleryModel.getUserDetail().getImage_url() != null) {
                RequestOptions options = new RequestOptions();
                Glide.with(getActivity()).setDefaultRequestOptions(options).load(currentGalleryModel.getUserDetail().getImage_url()).into(profile_image);
            } else profile_image.setImageResource(R.drawable.ic_user_2);
        }
        // Pauses the shared static player, so it pauses whichever video is live, then hands the
        // model's mp4 URL to ShareVideoTask.
        shareLayout.setOnClickListener(view1 -> {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(false);
            Log.d("FMBMVNCNMV", "onClick: " + currentGalleryModel.getMp4_url());
            new ShareVideoTask(getActivity(), currentGalleryModel.getMp4_url());
        });
        // Like share, this pauses first and then hands the model's mp4 URL to DownloadVideoTask.
        downloadLayout.setOnClickListener(view12 -> {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(false);
            new DownloadVideoTask(getActivity(), currentGalleryModel.getMp4_url());
        });
        // Opens the report screen with this media's id as the "mediaId" extra.
        reportButton.setOnClickListener(view14 -> {
            Intent i = new Intent(getActivity(), ReportAcivity.class);
            i.putExtra("mediaId", currentGalleryModel.get_id());
            getActivity().startActivity(i);
        });

        // Returning false leaves the touch unconsumed, so the PlayerView still gets it.
        simpleExoPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (controlsShown == true) {
                    playButton.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(() -> playButton.setVisibility(View.GONE), 5000);
                }
                return false;
            }
        });

        // Pauses playback and clears controlsShown, so later taps no longer show the play control.
        playButton.setOnClickListener(view15 -> {
            player.setPlayWhenReady(false);
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            controlsShown = false;
        });
        // Resumes playback and shows the play control for five seconds before hiding it again.
        pauseButton.setOnClickListener(view16 -> {
            player.setPlayWhenReady(true);
            playButton.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> playButton.setVisibility(View.GONE), 5000);
            pauseButton.setVisibility(View.GONE);
            controlsShown = true;
        });
        // An empty id sends the user to login and finishes the host activity. Otherwise the click
        // unlikes when currentUserId is already in likerIds and likes when it is not.
        unlikeLayout.setOnClickListener(view17 -> {
            if (currentUserId.equals("")) {
                Intent i = new Intent(getActivity(), LoginActivity.class);
                i.putExtra("like_video", "like_video");
                startActivity(i);
                getActivity().finish();
            } else {
                // A null likerIds does nothing. onViewCreated fills likerIds before any click can
                // arrive.
                if (likerIds != null) {
                    // An empty list always leads to a like, which is the same outcome contains
                    // would give.
                    if (likerIds.size() != 0) {
                        Log.d("kdsjkhgjh", "onClick: firstif");
                        if (likerIds.contains(currentUserId)) {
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
        // Asks for confirmation in a dialog built from R.layout.sample. Delete runs deleteMedia
        // and closes the dialog; cancel only closes it.
        deleteLayout.setOnClickListener(view18 -> {
            Log.d("mbnvnbnb", "onClick: vvbvbnvn");
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.sample, null);
            Button delete = dialogView.findViewById(R.id.delete);
            Button cancel = dialogView.findViewById(R.id.cancel);
            dialogBuilder.setView(dialogView);
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
            delete.setOnClickListener(view6 -> {
                deleteMedia();
                alertDialog.dismiss();
            });
            cancel.setOnClickListener(view19 -> {
                alertDialog.dismiss();
            });
        });
        // A fresh list each time the view is created, so recreating the page never adds the same
        // ids twice.
        likerIds = new ArrayList<String>();

        if (userId != null)
            currentUserId = PreferencesHelpers.loadId(Objects.requireNonNull(getActivity()));

        currentGalleryModel.getLenght();
        videoTitle.setText(currentGalleryModel.getTitle());
        description.setText(currentGalleryModel.getDescription());
        likes = currentGalleryModel.getLikes();
        // Same "" prefix as the like count, so the number is shown as text rather than read as a
        // resource id.
        viewsText.setText("" + currentGalleryModel.getViews());
        // Copies each like's user id in order; for example, likes by users A and B give [A, B],
        // and if currentUserId is B the liked icon is shown below.
        if (likes != null) {

            for (int i = 0; i < likes.size(); i++) {
                likerId = likes.get(i).getUserId();
                Log.d("xcnmxnmbvmx", "onViewCreated: " + likerId);
                likerIds.add(likerId);
                Log.d("sjbcbncsmbc", "onViewCreated: " + likerIds.size());
            }
        }
        // The liked icon is shown only when the current user's id is among likerIds; an empty list
        // or a missing id shows the plain icon.
        if (likerIds.size() != 0) {
            Log.d("kdsjkhgjh", "onClick: firstif");
            if (likerIds.contains(currentUserId)) {
                like_image.setImageResource(R.drawable.ic_liked);
                Log.d("kdsjkhgjh", "onClick: firstiff");
            } else {
                Log.d("kdsjkhgjh", "onClick: firstelseel");
                like_image.setImageResource(R.drawable.ic_likeeeeee);

            }
        } else {
            Log.d("kdsjkhgjh", "onClick: else");
            like_image.setImageResource(R.drawable.ic_likeeeeee);
        }
        // On Android M and later this sets the shared isVisible to true whenever any page's view
        // is created, whichever page is on screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            setUserVisibleHint(true);

        // Posts a view each time the view is created.
        countView();

    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("mnbnbnvb", "setUserVisibleHint: mvnmcbvcn" + isVisibleToUser);
        isVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Likes the current media as the stored user. On success the returned list replaces likerIds and
     * the shown count, and the preference size is updated.
     */
    public void likeMedia() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(logging);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://media.example/v1/media/")
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LikeUnlikeApi api = retrofit.create(LikeUnlikeApi.class);
        // Reloads the stored id for the request rather than using currentUserId.
        String loggedInId = PreferencesHelpers.loadId(Objects.requireNonNull(getActivity()));
        String mediaid = currentGalleryModel.get_id();
        Log.d("nsbvb", "onClick: " + mediaid);
        Call<ArrayList<LikeResponse>> likeResponseCall = api.likeFile(new LikeMedia(loggedInId, mediaid));
        Log.d("nfngfngn", "userSignUp: " + likeResponseCall);

        likeResponseCall.enqueue(new Callback<ArrayList<LikeResponse>>() {
            @Override
            public void onResponse(final Call<ArrayList<LikeResponse>> call, Response<ArrayList<LikeResponse>> response) {
                // On success the body is taken as non-null; each entry's user id is copied into a
                // new likerIds, so the next click sees the server's list.
                if (response.isSuccessful()) {
                    Log.d("fbnfjnbmfnbm", "onResponse1123: " + String.valueOf(response.body()));
                    likeResponses = response.body();
                    likerIds = new ArrayList<>();
                    for (int i = 0; i < likeResponses.size(); i++) {
                        likerId = likeResponses.get(i).getUserId();
                        Log.d("xcnmxnmbvmx", "onViewCreated: " + likerId);
                        likerIds.add(likerId);
                        Log.d("sjbcbncsmbc", "onViewCreated: " + likerIds.size());
                    }
                    like_image.setImageResource(R.drawable.ic_liked);
                    // The view's context, as the reply may come after the page has left its activity.
                    PreferencesHelpers.putVideoLike(like_image.getContext(), true);
                    no_of_like.setText("" + likeResponses.size());
                    // Also stores the new like count in preferences through the view's context.
                    PreferencesHelpers.putArraySize(like_image.getContext(), likeResponses.size());

                } else {
                    Log.d("fkgnfgm", "onResponse112: " + response.errorBody());
                }
            }

            // Shows a network dialog from R.layout.networklayout. Only its delete button gets a
            // listener, which closes the dialog.
            @Override
            public void onFailure(final Call<ArrayList<LikeResponse>> call, Throwable t) {
                Log.d("fbnfjnbmfnbm", "onResponse112: " + t.getMessage());

                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(like_image.getContext());
                final View dialogView = LayoutInflater.from(like_image.getContext()).inflate(R.layout.networklayout, null);
                Button delete = dialogView.findViewById(R.id.delete);
                Button cancel = dialogView.findViewById(R.id.cancel);
                dialogBuilder.setView(dialogView);
                AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.show();
                delete.setOnClickListener(view6 -> {
                    alertDialog.dismiss();
                });

            }
        });

    }

    /**
     * Unlikes the current media. On success it rebuilds likerIds and the count from the returned
     * list. A non-success status shows a toast instead.
     */
    public void unlikeMedia() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(logging);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://media.example/v1/media/")
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        LikeUnlikeApi api = retrofit.create(LikeUnlikeApi.class);
        String loggedInId = PreferencesHelpers.loadId(Objects.requireNonNull(getActivity()));
        String mediaid = currentGalleryModel.get_id();
        Log.d("nsbvb", "onClick: " + mediaid);
        // Sends the same user and media pair as likeMedia, through the unlike endpoint.
        Call<ArrayList<LikeResponse>> likeResponseCall = api.UnlikeFile(new LikeMedia(loggedInId, mediaid));
        Log.d("nfngfngn", "userSignUp: " + likeResponseCall);

        likeResponseCall.enqueue(new Callback<ArrayList<LikeResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<LikeResponse>> call, Response<ArrayList<LikeResponse>> response) {

                if (response.isSuccessful()) {
                    likeResponses = response.body();
                    likerIds = new ArrayList<>();
                    for (int i = 0; i < likeResponses.size(); i++) {
                        likerId = likeResponses.get(i).getUserId();
                        Log.d("xcnmxnmbvmx", "onViewCreated: " + likerId);
                        likerIds.add(likerId);
                        Log.d("sjbcbncsmbc", "onViewCreated: " + likerIds.size());
                    }
                    // Sets the plain icon and stores false for the like preference; unlike
                    // likeMedia, no count is written to preferences.
                    like_image.setImageResource(R.drawable.ic_likeeeeee);
                    PreferencesHelpers.putVideoLike(like_image.getContext(), false);
                    no_of_like.setText("" + likeResponses.size());

                } else {
                    Log.d("fkgnfgm", "onResponse112: " + response.errorBody());
                    // Any error status shows this fixed toast text.
                    Toast.makeText(like_image.getContext(), "You have already like image", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LikeResponse>> call, Throwable t) {
                Log.d("dmbnbvncbmc", "onFailure: " + t.toString());
                // A transport failure shows the throwable's message as a toast.
                Toast.makeText(like_image.getContext(), t.getMessage(), Toast.LENGTH_LONG).show();


            }
        });
    }

    /**
     * The static helpers let code holding an instance read or replace its per-page like state.
     * setLikerIds changes what the next like click decides.
     */
    public static String setLikerId(VideoViewFragment videoViewFragment, String likerId) {
        videoViewFragment.likerId = likerId;
        return likerId;
    }

    public static String getLikerId(VideoViewFragment videoViewFragment) {
        return videoViewFragment.likerId;
    }

    /**
     * Stores the caller's list as given, with no copy, so later changes to that list also change
     * what the next like click decides.
     */
    public static ArrayList setLikerIds(VideoViewFragment videoViewFragment, ArrayList likerIds) {
        videoViewFragment.likerIds = likerIds;
        return likerIds;
    }

    public static ArrayList getLikerIds(VideoViewFragment videoViewFragment) {
        return videoViewFragment.likerIds;
    }

    /**
     * These two return null until onViewCreated has bound the views.
     */
    public static ImageView getLikeImage(VideoViewFragment videoViewFragment) {
        return videoViewFragment.like_image;
    }

    public static TextView getLikeCountView(VideoViewFragment videoViewFragment) {
        return videoViewFragment.no_of_like;
    }

    /**
     * Restarts playback for this page: it looks up the player view in the inflated view again,
     * marks the page visible, releases the live player and calls init. The inflated view must
     * exist, so onCreateView must have run.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void updateView() {
        Log.d("jsdhsghfgshdj", "updateView");
        simpleExoPlayerView = view.findViewById(R.id.video_player_view);
        setUserVisibleHint(true);
        // The field is not nulled here because init runs right after and replaces it;
        // setUserVisibleHint(true) above has just set isVisible, so the check below always passes.
        if (player != null)
            player.release();

        if (isVisible)
            init();
    }
}
