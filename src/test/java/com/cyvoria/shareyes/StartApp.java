package com.cyvoria.shareyes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.activity.SplashActivity;
import com.cyvoria.shareyes.fragment.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mediaservice.MediaService;

/**
 * The start, an example that does the host's part and no more: it starts the media-service
 * stand-in, launches SplashActivity under Robolectric with the app's manifest and resources,
 * follows its hand-over to MainActivity, delivers the connectivity broadcast once the screen is up
 * (as a device does), idles the main looper until the video feed has answered, and writes a PNG of
 * the screen it reached to target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    /** Launches SplashActivity, follows its hand-over and returns MainActivity with the network up. */
    public static MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIME));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Jobs.networkUp();
        return main;
    }

    /** The Video fragment MainActivity shows first. */
    public static Video videoFeed(MainActivity main) {
        return (Video) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void start() throws Exception {
        MediaService.start();
        MainActivity main = launch();
        Video feed = videoFeed(main);
        Jobs.waitFor("the first page of the video feed", () -> feed.pageNumber > 1);
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen reached: " + png);
    }
}
