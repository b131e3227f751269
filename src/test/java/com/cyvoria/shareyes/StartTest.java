/*
 * Checks the start path through StartApp.launch: the splash hands over to MainActivity with the
 * video tab selected, the first feed request completes and the page is white. It also checks that
 * the back button leads to a confirm screen whose two answers act as labelled. setUp empties the
 * service before each test, so the first feed page comes back empty and paging stops there.
 */
package com.cyvoria.shareyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvoria.shareyes.activity.Back_Activity;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.fragment.Video;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Jobs.emptyService();
    }

    private static int backgroundOf(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        // Reads the colour of the content view's first child; the cast fails if that background is
        // not a plain colour.
        return ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
    }

    private static void assertVideoFeedAsked(MainActivity main) {
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.video, navigation.getSelectedItemId());
        Video feed = StartApp.videoFeed(main);
        Jobs.waitFor("the first page of the video feed", () -> feed.pageNumber == 2);
        assertTrue("an empty first page ends paging", feed.reachedEnd);
    }

    @Test
    public void splashOpensMainActivityOnTheVideoFeed() {
        MainActivity main = StartApp.launch();
        assertVideoFeedAsked(main);
        assertEquals(main.getColor(R.color.white), backgroundOf(main));
    }

    @Test
    public void backOffersToLeaveAndItsAnswersDoWhatTheySay() {
        MainActivity main = StartApp.launch();
        // Back does not close the app at once: it starts the confirm screen and finishes
        // MainActivity.
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(Back_Activity.class.getName(), exit.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The same exit intent builds two separate confirm screens, one per answer, since each
        // click ends or leaves its own screen.
        Back_Activity no = Robolectric.buildActivity(Back_Activity.class, exit).setup().get();
        ((Button) no.findViewById(R.id.no)).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(no).getNextStartedActivity().getComponent().getClassName());

        Back_Activity yes = Robolectric.buildActivity(Back_Activity.class, exit).setup().get();
        ((Button) yes.findViewById(R.id.yes)).performClick();
        assertTrue(yes.isFinishing());
    }
}
