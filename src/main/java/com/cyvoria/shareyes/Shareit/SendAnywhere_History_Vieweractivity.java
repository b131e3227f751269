/*
 * Shows one or more received files chosen by intent extras: an image decoded into an ImageView, a
 * video played by ExoPlayer with its own play, pause, seek and skip controls, a PDF in a PDFView,
 * and an audio track in a dialog that drives the static MediaPlayer held by MediaPlayerService.
 * Each extra is checked on its own, so several viewers can be visible at once. In onCreate the
 * video poll loop, and in each audio dialog the audio poll loop, copy playback positions into seek
 * bars once a second. The static dialog, handler, service connection and control views are shared
 * by every instance of the activity, and the last one created wins. onDestroy stops only the video
 * loop and releases ExoPlayer; the audio loop stops itself once the activity is destroyed.
 */
package com.cyvoria.shareyes.Shareit;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class SendAnywhere_History_Vieweractivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {
    public String progressExtra;
    public String audioExtra;
    public Integer defaultPage = 0;   //Default page of PDF file

    /**
     * Created lazily by initializePlayer() and set back to null by releasePlayer(); the video poll
     * loop in onCreate creates it if it is still null.
     */
    public SimpleExoPlayer exoPlayer;
    public SeekBar mSeekBar;
    /**
     * Runs the video poll loop; its callbacks are removed only in onDestroy.
     */
    public Handler handler;

    public ImageView viewerImage, backseekbar, nextseekbar;
    public PlayerView playerView;
    /**
     * These statics hold the views of the most recently created instance. nextSeekBar and
     * previousSeekBar come from the same ids as nextseekbar and backseekbar.
     */
    public static ImageView playVideo, pauseVideo, nextSeekBar, previousSeekBar;
    public ImageView nextVideo, previousVideo;
    public LinearLayout topLayout;
    public LinearLayout videoControlLayout;
    public PDFView pdfView;
    public RelativeLayout backLayout;
    /**
     * Looked up from the same id as pdfView; the PDF is loaded through pdfView.
     */
    public PDFView pdfViewer;

    public File pdfFile;
    public Bitmap bitmap;
    public String imagePath;
    public String videoPath;
    /**
     * Static, so every onCreate overwrites it with its own "audio" extra, null included.
     */
    public static String audiopath;
    public String audioName;
    public boolean darkMode;
    public static boolean serviceBound = false;
    public static MediaPlayerService playerService;
    /**
     * Both dialog methods dismiss a dialog that is still showing here before they store a new one,
     * so at most one music dialog stays open through this field.
     */
    public static ProgressDialog progressDialog;
    public RelativeLayout cancelLayout;
    /**
     * Replaced by each dialog method. onDestroy does not clear it, so the audio loop ends only
     * through its own isDestroyed() check.
     */
    public static Handler audioHandler;
    /**
     * Current audio position in whole seconds, written on each audio loop tick.
     */
    public int audioPosition;
    /**
     * Read only for logging by the dialogs' play buttons.
     */
    public static String playclick = "Jane";

    /**
     * This is static, so every instance of the activity shares it. The latest connection decides
     * playerService and serviceBound.
     */
    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the bound service to return MediaPlayerService.LocalBinder; any
            // other binder would throw ClassCastException here.
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            playerService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; playerService keeps its last reference.
            serviceBound = false;
        }
    };


    @SuppressLint({"NewApi", "WrongViewCast"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts are looked up with the same ids below, so each must define every view this
        // class finds, or the later calls on them fail.
        darkMode = PreferencesHelpers.isDarkMode(SendAnywhere_History_Vieweractivity.this);

        if (darkMode) {
            setContentView(R.layout.darkmode_activity_send_anywhere__history__vieweractivity);
            getWindow().setStatusBarColor(getColor(R.color.darkmode));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            setContentView(R.layout.activity_send_anywhere__history__vieweractivity);
            // Draws the layout under the status bar and asks for dark status icons, which stay
            // readable on the white bar set next.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }

        viewerImage = findViewById(R.id.viewer);
        playerView = findViewById(R.id.videoFullScreenPlayer);
        playVideo = findViewById(R.id.bottom_play);
        pauseVideo = findViewById(R.id.bottom_pause);
        mSeekBar = findViewById(R.id.bottom_seekbr);
        backseekbar = findViewById(R.id.back_seek_bar);
        nextseekbar = findViewById(R.id.next_seek_bar);
        topLayout = findViewById(R.id.top2);


        videoControlLayout = findViewById(R.id.video_control);
        pdfView = findViewById(R.id.pdfView);
        backLayout = findViewById(R.id.tabLayout1);
        // progress only acts as a switch between showAudioDialog() and showProgressAudioDialog(). Both audioExtra and
        // audiopath come from the same "audio" extra.
        progressExtra = getIntent().getStringExtra("progress");
        audioExtra = getIntent().getStringExtra("audio");

        Log.d("audiii", "onCreate: " + audioExtra);

        nextVideo = findViewById(R.id.nextVideo);
        previousVideo = findViewById(R.id.previousvideo);
        cancelLayout = findViewById(R.id.canclelayout);
        // Same ids as backseekbar and nextseekbar above, so these statics point at the same two
        // views.
        nextSeekBar = findViewById(R.id.next_seek_bar);
        previousSeekBar = findViewById(R.id.back_seek_bar);

        //Getting image, video, pdf and audio paths from the intent
        imagePath = getIntent().getStringExtra("image");
        videoPath = getIntent().getStringExtra("video");
        audiopath = getIntent().getStringExtra("audio");
        // Shown as the song title in the music dialog.
        audioName = getIntent().getStringExtra("audioname");
        pdfViewer = findViewById(R.id.pdfView);

        Log.d("videouri", "onCreate: " + videoPath);
        Log.d("imagecoming", "onCreate: " + imagePath);

        //Closes the viewer and goes back to the previous screen
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls AppCompatActivity's back handling directly, then finish(); this is the
                // same pair of steps as this class's own onBackPressed override.
                SendAnywhere_History_Vieweractivity.super.onBackPressed();
                SendAnywhere_History_Vieweractivity.this.finish();
            }
        });

        // Creating an instance for file with help of Uri to work with the image
        if (imagePath != null) {

            // Made visible before decoding, so a failed decode leaves an empty view plus the toast
            // below.
            viewerImage.setVisibility(View.VISIBLE);

            Uri imageUri = Uri.fromFile(new File(imagePath));
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // bitmap is still null here when getBitmap threw, because the field is assigned only
            // on success.
            if (bitmap != null) {
                Log.d("uribatao", "onCreate: " + bitmap);
                viewerImage.setImageBitmap(bitmap);
            } else {
                //No bitmap could be loaded to show in the ImageView
                Toast.makeText(SendAnywhere_History_Vieweractivity.this, "image is not available", Toast.LENGTH_SHORT).show();
            }
        }

        // Checked independently of the image branch, so an intent carrying both extras shows both
        // viewers.
        if (videoPath != null) {

            playerView.setVisibility(View.VISIBLE);
            playerView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            videoControlLayout.setVisibility(View.VISIBLE);


            //Creating an instance for file with help of Uri to work with the video
            Uri videoUri = Uri.fromFile(new File(videoPath));

            Log.d("uriiiiii", "onCreate: " + videoPath);
            Log.d("uristatus", "onCreate: " + videoUri);
            //SetUp Method

            setUp();
        }



            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

            //Getting the pdf file path from the intent
            String pathPdf = getIntent().getStringExtra("pdf");
            Log.d("pdffile", "onCreate: " + pathPdf);

            // Creating an instance of the file with help of the pdf file path
            if (pathPdf != null) {
                // The PDF branch is independent of the image and video branches and only runs when
                // a "pdf" extra is present.
                pdfFile = new File(pathPdf);

                pdfView.setVisibility(View.VISIBLE);
                Log.d("pdfkapath", "onCreate: " + pdfFile);
                Log.d("pdfpath", "onCreate: " + pdfFile);

                //Loading the file into pdfView
                pdfView.fromFile(pdfFile)
                        //Default page of document
                        .defaultPage(defaultPage)
                        .enableSwipe(true).swipeHorizontal(false)
                        //For page change
                        .onPageChange(this)
                        .enableAnnotationRendering(true).onLoad(this).scrollHandle(new DefaultScrollHandle(this))
                        .load();
            }



        if (audiopath != null) {
          // Opens the music dialog, starts and binds the player service, and begins the audio poll
          // loop.
          showAudioDialog();

        }
         // When both extras are present, showAudioDialog() has already run, so this replaces its dialog,
         // binds the service a second time and starts a second one-second loop. The surviving
         // dialog's close area then goes back instead of opening the history list.
         if (progressExtra != null && audiopath != null) {
          showProgressAudioDialog();
        }


        // playVideo is shown while the video plays and pauses it; pauseVideo is shown while paused
        // and resumes it. Each click swaps which of the two is visible.
        playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pausePlayer();
                pauseVideo.setVisibility(View.VISIBLE);
                playVideo.setVisibility(View.GONE);
            }
        });
        pauseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resumePlayer();

                pauseVideo.setVisibility(View.GONE);
                playVideo.setVisibility(View.VISIBLE);
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (exoPlayer != null && fromUser) {
                    // The long product is taken before the float conversion. For example, a 200000
                    // ms video at progress 25 gives 200000*25/100 = 50000 ms. This only acts on
                    // user drags, so the loop's own setProgress calls do not trigger seeks.
                    float seekPosition = exoPlayer.getDuration() * progress / 100L;
                    exoPlayer.seekTo((int) seekPosition);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        backseekbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exoPlayer is already non-null by the time a click arrives, because runOnUiThread
                // below runs its Runnable at once on the UI thread during onCreate and creates the
                // player. This skips back 10000 ms from the current position.
                long currentPosition = exoPlayer.getCurrentPosition();
                currentPosition -= 10000;
                exoPlayer.seekTo(currentPosition);
            }
        });

        nextseekbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips forward 10000 ms from the current position.
                long currentPosition = exoPlayer.getCurrentPosition();
                currentPosition += 10000;
                exoPlayer.seekTo(currentPosition);
            }
        });

        handler = new Handler();
        // On the UI thread this runs at once, then reposts itself every 1000 ms until onDestroy
        // removes it. The else branch creates the ExoPlayer even when no video was passed, so from
        // the first tick exoPlayer is non-null and later ticks take the first branch.
        SendAnywhere_History_Vieweractivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (exoPlayer != null) {
                    long currentpositionmilliseconds = exoPlayer.getCurrentPosition();
                    long currentpositionsecond = currentpositionmilliseconds / 1000;
                    // This sets the bar to whole seconds, but displayCurrentTime() in the same
                    // tick overwrites it with the played percentage.
                    mSeekBar.setProgress((int) currentpositionsecond);
                    displayCurrentTime();
                } else {
                    Log.d("ldklld", "run: " + "outer");
                    initializePlayer();
                    long currentpositionmilliseconds = exoPlayer.getCurrentPosition();
                    long currentpositionsecond = currentpositionmilliseconds / 1000;
                    mSeekBar.setProgress((int) currentpositionsecond);
                    displayCurrentTime();

                }
                handler.postDelayed(this, 1000);
            }
        });


    }


    /**
     * Builds the music dialog for audiopath, starts and binds MediaPlayerService, wires play,
     * pause, seek and close, and starts the audio poll loop. Any exception inside is printed and
     * the method returns, leaving whatever was set up so far.
     */
    private void showAudioDialog() {


        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // ProgressDialog.show displays the dialog first; setContentView then replaces its
            // content with the music layout, so the controls must be found through the dialog, not
            // the activity.
            progressDialog = ProgressDialog.show(this, "", "", true);
            progressDialog.setCanceledOnTouchOutside(false);
            // With both flags off, neither the back key nor an outside touch closes the dialog;
            // only the close area's handler leaves it.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.music_dialoge);

            ImageView play = progressDialog.findViewById(R.id.play);
            ImageView pause = progressDialog.findViewById(R.id.pause);
            TextView songname = progressDialog.findViewById(R.id.songname);
            SeekBar mSeekbar = progressDialog.findViewById(R.id.mseekwar);
            RelativeLayout cutlayout = progressDialog.findViewById(R.id.canclelayout);

            // The service is started before binding, so it keeps running after an unbind. The
            // binding delivers playerService asynchronously through serviceConnection, so playerService is not
            // yet set when this method continues.
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            // This only resumes a player that already exists in the service's static field and is
            // paused. On a first open it may still be null, and then nothing starts here.
            if (MediaPlayerService.mediaPlayer != null && !MediaPlayerService.mediaPlayer.isPlaying()) {
                MediaPlayerService.mediaPlayer.start();
                Log.d("pause1234", "onCreate: " + "pauseworking354");
            }

            songname.setText(audioName);
            cutlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After stop(), a MediaPlayer has to be prepared again before start() can play
                    // it, so the pause button's start() alone does not resume this track.
                    if (MediaPlayerService.mediaPlayer != null && MediaPlayerService.mediaPlayer.isPlaying()) {
                        MediaPlayerService.mediaPlayer.stop();
                        pause.setVisibility(View.VISIBLE);
                        Log.d("fgfgfgg123", "onClick: " + "Robinsasas");
                    }

                    // Opens the history list on top. This activity is not finished here, so it
                    // stays on the back stack.
                    Intent i = new Intent(SendAnywhere_History_Vieweractivity.this, SendAnywhere_History_activity.class);
                    startActivity(i);
                }
            });


            mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (MediaPlayerService.mediaPlayer != null && fromUser) {
                        // Integer division happens before the float conversion. For example, a
                        // 180000 ms track at progress 40 gives 180000*40/100 = 72000 ms.
                        float seekto = (MediaPlayerService.mediaPlayer.getDuration() * progress) / 100;
                        MediaPlayerService.mediaPlayer.seekTo((int) seekto);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("janedoe", "onClick: " + playclick);
                    Log.d("Sam", "onClick: " + "thisclick");
                    // Neither static is null-checked here, so MediaPlayerService.mediaPlayer and
                    // transportControls must both be set before this button is tapped.
                    MediaPlayerService.mediaPlayer.pause();
                    play.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);
                    MediaPlayerService.transportControls.pause();
                }
            });

            pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // start() only runs when the player exists and is not playing, so a second tap
                    // does not restart it; transportControls.play() is still sent either way.
                    if (MediaPlayerService.mediaPlayer != null && !MediaPlayerService.mediaPlayer.isPlaying()) {
                        MediaPlayerService.mediaPlayer.start();
                        Log.d("pause1234", "onCreate: " + "pauseworking354");
                    }
                    pause.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);
                    MediaPlayerService.transportControls.play();

                }
            });






            audioHandler = new Handler();
            //Make sure you update Seekbar on UI thread
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (MediaPlayerService.mediaPlayer != null) {
                        Log.d("ldklld", "run: " + "inner");
                        // Position is stored in whole seconds; the bar shows it as a percentage of
                        // the duration, as a drag reads it, so 30 s into a 60 s track shows 50.
                        audioPosition = MediaPlayerService.mediaPlayer.getCurrentPosition() / 1000;
                        // If getDuration() is 0, the float division gives NaN or infinity; the int
                        // cast turns NaN into 0 and infinity into Integer.MAX_VALUE, which the
                        // SeekBar clamps to its maximum.
                        mSeekbar.setProgress((int) (100f * MediaPlayerService.mediaPlayer.getCurrentPosition() / MediaPlayerService.mediaPlayer.getDuration()));
                        // This updates the video seek bar from ExoPlayer, not the audio bar, and
                        // it returns at once if exoPlayer is null.
                        displayCurrentTime();

                    } else {
                        Log.d("ldklld123", "run: " + "outer");

                        // Stores a new, unprepared MediaPlayer in the service's static field, so
                        // from the next tick the first branch runs.
                        MediaPlayerService.mediaPlayer = new MediaPlayer();
                        int position = MediaPlayerService.mediaPlayer.getCurrentPosition() / 1000;
                        mSeekbar.setProgress(position);
                        displayCurrentTime();


                    }

                    // This check is what ends the audio loop, because onDestroy clears only the
                    // video handler.
                    if (!isDestroyed()) audioHandler.postDelayed(this, 1000);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Identical to showAudioDialog() except for the close area's action. Calling it after
     * showAudioDialog() replaces that dialog and its static handler, while the earlier loop keeps
     * running on its own handler.
     */
    private void showProgressAudioDialog() {


        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = ProgressDialog.show(this, "", "", true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.music_dialoge);

            ImageView play = progressDialog.findViewById(R.id.play);
            ImageView pause = progressDialog.findViewById(R.id.pause);
            TextView songname = progressDialog.findViewById(R.id.songname);
            SeekBar mSeekbar = progressDialog.findViewById(R.id.mseekwar);
            RelativeLayout cutlayout = progressDialog.findViewById(R.id.canclelayout);

            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

            if (MediaPlayerService.mediaPlayer != null && !MediaPlayerService.mediaPlayer.isPlaying()) {
                MediaPlayerService.mediaPlayer.start();
                Log.d("pause1234", "onCreate: " + "pauseworking354");
            }

            songname.setText(audioName);
            cutlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MediaPlayerService.mediaPlayer != null && MediaPlayerService.mediaPlayer.isPlaying()) {
                        MediaPlayerService.mediaPlayer.stop();
                        pause.setVisibility(View.VISIBLE);
                        Log.d("fgfgfgg123", "onClick: " + "Robinsasas");
                    }

                    // Unlike showAudioDialog(), closing this dialog leaves the activity through the back
                    // path.
                    SendAnywhere_History_Vieweractivity.super.onBackPressed();
                }
            });


            mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (MediaPlayerService.mediaPlayer != null && fromUser) {
                        float seekto = (MediaPlayerService.mediaPlayer.getDuration() * progress) / 100;
                        MediaPlayerService.mediaPlayer.seekTo((int) seekto);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });


            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("janedoe", "onClick: " + playclick);
                    Log.d("Sam", "onClick: " + "thisclick");
                    MediaPlayerService.mediaPlayer.pause();
                    play.setVisibility(View.GONE);
                    pause.setVisibility(View.VISIBLE);
                    MediaPlayerService.transportControls.pause();
                }
            });

            pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (MediaPlayerService.mediaPlayer != null && !MediaPlayerService.mediaPlayer.isPlaying()) {
                        MediaPlayerService.mediaPlayer.start();
                        Log.d("pause1234", "onCreate: " + "pauseworking354");
                    }
                    pause.setVisibility(View.GONE);
                    play.setVisibility(View.VISIBLE);
                    MediaPlayerService.transportControls.play();

                }
            });






            audioHandler = new Handler();
            //Make sure you update Seekbar on UI thread
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (MediaPlayerService.mediaPlayer != null) {
                        Log.d("ldklld", "run: " + "inner");
                        audioPosition = MediaPlayerService.mediaPlayer.getCurrentPosition() / 1000;
                        mSeekbar.setProgress((int) (100f * MediaPlayerService.mediaPlayer.getCurrentPosition() / MediaPlayerService.mediaPlayer.getDuration()));
                        displayCurrentTime();

                    } else {
                        Log.d("ldklld123", "run: " + "outer");

                        MediaPlayerService.mediaPlayer = new MediaPlayer();
                        int position = MediaPlayerService.mediaPlayer.getCurrentPosition() / 1000;
                        mSeekbar.setProgress(position);
                        displayCurrentTime();


                    }

                    if (!isDestroyed()) audioHandler.postDelayed(this, 1000);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }





        /**
         * Always creates the player, even when videoPath is null, so the control listeners have a
         * player to act on. It only prepares a media source when there is a path.
         */
        private void setUp() {
        initializePlayer();
        //Check that there is URI to work with the Video
        if (videoPath == null) {
            return;
        }
        buildMediaSource(Uri.parse(videoPath));


    }

    /**
     * Attaching the player to playerView is what renders its video and connects the view to
     * playback.
     */
    private void initializePlayer() {
        //Create the player only once
        if (exoPlayer == null) {
            exoPlayer = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this))
                    .setTrackSelector(new DefaultTrackSelector(this))
                    .setLoadControl(new DefaultLoadControl()).build();
            playerView.setPlayer(exoPlayer);


        }
    }

    /**
     * setPlayWhenReady(false) pauses without dropping the prepared media, so resumePlayer() can
     * continue from the same position.
     */
    private void pausePlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.getPlaybackState();
        }
    }

    private void resumePlayer() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.getPlaybackState();
        }
    }

    /**
     * Setting the field to null after release lets initializePlayer() build a fresh player later;
     * the released instance must not be used again.
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }


    /**
     * Computes the remaining time, which is only logged, and sets the video seek bar to the played
     * percentage. For example, with a duration of 120000 ms at position 30000 ms, the remaining
     * 90000 ms formats as "01:30" and the bar shows 25.
     */
    private void displayCurrentTime() {
        if (exoPlayer == null) {
            return;
        }

        long total_duration = exoPlayer.getDuration();
        long current_duration = exoPlayer.getCurrentPosition();
        long due_duration = total_duration - current_duration;
        String formattedTime = formatTime(due_duration);

        Log.d("jshdjshdjs", "displayCurrentTime: " + formattedTime);
        float progress = (((float) exoPlayer.getCurrentPosition() / exoPlayer.getDuration()) * 100);
        mSeekBar.setProgress((int) progress);

    }

    /**
     * Hours are shown only when nonzero. For example, 3725000 ms gives 3725 s, 62 min and 1 h,
     * which format as "1:02:05", while 90000 ms gives "01:30". Locale.US keeps the digits ASCII.
     */
    private String formatTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        String timeString = "";
        if (hours != 0) {
            timeString += hours + ":";
        }
        timeString += String.format(Locale.US, "%02d:%02d", minutes % 60, seconds % 60);

        return timeString;

    }

    private void buildMediaSource(Uri mUri) {
        // The bandwidth meter and user agent go to the data source factory, which opens the Uri
        // for the progressive, single-file source.
        DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory
                        (this, Util.getUserAgent(this, getString(R.string.app_name)),
                                defaultBandwidthMeter);

        ProgressiveMediaSource.Factory mediaSourceFactory =
                new ProgressiveMediaSource.Factory(dataSourceFactory);
        ProgressiveMediaSource mediaSource = mediaSourceFactory
                .createMediaSource(mUri);
        // prepare() must follow initializePlayer(), because exoPlayer is dereferenced here without
        // a null check.
        exoPlayer.prepare(mediaSource);
        Log.d("Alexxxx12", "buildMediaSource: " + mediaSource);
        // Playback starts as soon as the player is ready, with no tap needed.
        exoPlayer.setPlayWhenReady(true);
    }


    /**
     * Required by OnLoadCompleteListener; the PDF view calls this after loading, and nothing
     * happens.
     */
    @Override
    public void loadComplete(int nbPages) {

    }

    /**
     * Required by OnPageChangeListener; defaultPage is not updated here, so the current page is
     * not remembered.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        resumePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The one-second loop ends and the ExoPlayer is released here. The audio service and its
        // binding are left alone.
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void changeScreenOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }

    }
}
