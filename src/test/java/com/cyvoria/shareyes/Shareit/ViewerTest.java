/*
 * Fills the received history with one image, video, audio and PDF file, then opens each from its
 * history row and checks the viewer shown for it. Tapping a row only records an intent, so tap()
 * builds the viewer activity from that intent and drains the main looper. Playback runs on
 * Robolectric's shadow player with a fixed 60 s clip, and the PDF path is checked through
 * ShadowPdfiumCore, which exposes the bytes it was opened with.
 */
package com.cyvoria.shareyes.Shareit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvoria.shareyes.Jobs;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.ShadowPdfiumCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Job 8: opening a received file from a history row in SendAnywhere_History_Vieweractivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfiumCore.class)
public class ViewerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The history screen opened in setup; every tap starts from it.
     */
    private SendAnywhere_SendReceivie_Activity history;

    @Before
    public void receivedOneOfEachKind() throws Exception {
        // The service's player field is static, so it is cleared here to give each test an unset
        // player.
        MediaPlayerService.mediaPlayer = null;
        // The image gets real PNG bytes because the test checks that it was decoded into a bitmap.
        HistoryTest.history(HistoryTest.received(), "v.jpg", Jobs.png());
        HistoryTest.history(HistoryTest.received(), "w.mp4");
        HistoryTest.history(HistoryTest.received(), "x.mp3");
        // The device's player: every source plays as a 60 s clip, and a call in a wrong state
        // reports an error instead of throwing (a player with no source yet has no duration).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            ReflectionHelpers.setField(shadow, "mediaInfo", new ShadowMediaPlayer.MediaInfo(0, 0));
        });
        HistoryTest.history(HistoryTest.received(), "y.pdf");
        history = HistoryTest.open(true);
    }

    private ActivityController<SendAnywhere_History_Vieweractivity> tap(String name) {
        HistoryTest.row(history, name).performClick();
        Intent intent = shadowOf(history).getNextStartedActivity();
        // Checks that the row opened the viewer activity before building it from the same intent,
        // so the viewer sees the path the row passed.
        assertEquals(SendAnywhere_History_Vieweractivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SendAnywhere_History_Vieweractivity> viewer = Robolectric.buildActivity(SendAnywhere_History_Vieweractivity.class, intent).setup();
        // idle runs everything due now without moving the clock, so loading posted by onCreate
        // finishes while timed loops do not advance.
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    @Test
    public void eachKindOpensInItsViewer() throws Exception {
        SendAnywhere_History_Vieweractivity image = tap("v.jpg").get();
        assertEquals(View.VISIBLE, image.viewerImage.getVisibility());
        // The cast fails if the image view holds any other kind of drawable, so this also checks
        // the file was decoded to a bitmap.
        assertNotNull(((BitmapDrawable) image.viewerImage.getDrawable()).getBitmap());

        ActivityController<SendAnywhere_History_Vieweractivity> videoScreen = tap("w.mp4");
        SendAnywhere_History_Vieweractivity video = videoScreen.get();
        assertEquals(video.exoPlayer, video.playerView.getPlayer());
        // The player's current item must point at the same path the viewer was given.
        assertEquals(video.videoPath, video.exoPlayer.getCurrentMediaItem().playbackProperties.uri.getPath());
        assertTrue(video.exoPlayer.getPlayWhenReady());
        // playVideo is static and so is reached through the class; one click turns play-when-ready
        // from true to false.
        SendAnywhere_History_Vieweractivity.playVideo.performClick();
        assertFalse(video.exoPlayer.getPlayWhenReady());
        videoScreen.pause().stop().destroy();
        // Its one-second loop ends with it and builds no new player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time give the one-second loop at least one more turn, and the
        // field still being null shows the loop built no new player.
        assertNull(video.exoPlayer);

        // The system's part: one MediaPlayerService, bound and started as the viewer asks.
        ServiceController<MediaPlayerService> service = Robolectric.buildService(MediaPlayerService.class).create();
        // Robolectric does not bind services by itself; registering this service's binder for its
        // component lets the viewer's bindService connect to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaPlayerService.class), service.get().onBind(null));
        ActivityController<SendAnywhere_History_Vieweractivity> audioScreen = tap("x.mp3");
        // The viewer both binds and starts the service, and the start intent it recorded is
        // delivered here to run onStartCommand.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        assertTrue(SendAnywhere_History_Vieweractivity.serviceBound);
        Dialog player = ShadowDialog.getLatestDialog();
        assertEquals("x.mp3", ((TextView) player.findViewById(R.id.songname)).getText().toString());
        assertTrue(MediaPlayerService.mediaPlayer.isPlaying());
        // The view with id play stops playback, and the view with id pause starts it again.
        player.findViewById(R.id.play).performClick();
        assertFalse(MediaPlayerService.mediaPlayer.isPlaying());
        player.findViewById(R.id.pause).performClick();
        assertTrue(MediaPlayerService.mediaPlayer.isPlaying());
        // The bar shows the share played, as a drag reads it: about half of the 60 s clip is 50.
        SeekBar bar = player.findViewById(R.id.mseekwar);
        // After 30 s of looper time the clip is at 30,000 of 60,000 ms, which is 50 on a 0 to 100
        // bar, give or take 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(50, bar.getProgress(), 1);
        // Once the viewer is gone, its bar is no longer updated while the service plays on.
        audioScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds after destroy lets any last pending update run first; the value read then
        // must hold for 10 more seconds.
        int shown = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(shown, bar.getProgress());

        SendAnywhere_History_Vieweractivity pdf = tap("y.pdf").get();
        assertEquals(View.VISIBLE, pdf.pdfView.getVisibility());
        // Opening the PDF may finish later than setup, so this polls until the shadow holds bytes.
        TransferTest.waitFor(() -> ShadowPdfiumCore.opened != null);
        // The bytes handed to the renderer must be the whole received file.
        assertArrayEquals(Files.readAllBytes(new File(pdf.pdfFile.getPath()).toPath()), ShadowPdfiumCore.opened);
    }
}
