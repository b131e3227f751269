/*
 * onCreate opens an active MediaSession whose callbacks start or pause the shared static player,
 * and publishes the session's transport controls. Each start command resets that player, loads
 * SendAnywhere_History_Vieweractivity.audiopath and plays it, so the path must be set before the
 * service is started. Binding returns a binder that hands back the service itself. onDestroy
 * releases both the player and the session.
 */
package com.cyvoria.shareyes.Shareit;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays SendAnywhere_History_Vieweractivity.audiopath. The viewer reaches the player and its
 * transport controls through the static fields.
 */
public class MediaPlayerService extends Service {

    /**
     * Static, so the viewer can use it directly; it is null before the first start command and
     * after onDestroy.
     */
    public static MediaPlayer mediaPlayer;
    public static MediaController.TransportControls transportControls;
    public MediaSession mediaSession;
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSession(this, "MediaPlayerService");
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public void onPlay() {
                // The null and isPlaying checks make play and pause harmless before a player
                // exists or when it is already in the wanted state.
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }

            @Override
            public void onPause() {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            }
        });
        mediaSession.setActive(true);
        // These controls go through the session's own controller, so play and pause calls land in
        // the callback above.
        transportControls = mediaSession.getController().getTransportControls();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The viewer may have put an unprepared player here already; it is reused.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // reset brings a reused player back to idle, the only state where setDataSource is
            // allowed, so a second start with a new path works.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(SendAnywhere_History_Vieweractivity.audiopath);
            // prepare loads the source synchronously, so the calling thread waits until the file
            // is ready.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // START_NOT_STICKY: if the system kills the service, it is not restarted on its own.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Setting the field to null after release makes the next start command create a new
            // player, and makes the session callbacks do nothing meanwhile.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaSession.release();
    }
}
