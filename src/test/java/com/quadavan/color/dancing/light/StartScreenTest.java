/*
 * Checks the start screen reached online with the default server data, and the exit screen opened
 * by Back. The @Before method opens the start screen before every test, and click presses a view
 * and returns the intent it started, or null. The tests cover the slider timer and its stop on
 * destroy, the grid, share, rate and privacy links, the Start button, and the exit screen's list,
 * ratings and Yes and No buttons.
 */
package com.quadavan.color.dancing.light;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import appserver.AppServer;
import viewhelper.Flash_Silver_ExitActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen and, on Back, the exit screen. */
public class StartScreenTest extends AppTestBase {
    /**
     * The app's store page, expected both in the shared text and as the rate link.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.quadavan.color.dancing.light";
    private Flash_Silver_StartActivity start;

    @Before
    public void startOnline() throws Exception {
        // Each test runs against the unmodified server data, so the lists and links below come
        // from it.
        startServer(AppServer.DATA);
        start = open(startFromSplash(), Flash_Silver_StartActivity.class);
    }

    /**
     * getNextStartedActivity removes the intent, so each click is checked on its own.
     */
    private Intent click(View view) {
        view.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void sliderAdvancesEveryFourSecondsWrapsToTheFirstSlideAndStopsWithTheScreen() throws Exception {
        ViewPager slider = start.findViewById(R.id.viewPage);
        // Three slides, so the last index is 2.
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(0, slider.getCurrentItem());
        run(2200);
        // After 2200 ms the slider has moved on once.
        assertEquals(1, slider.getCurrentItem());
        slider.setCurrentItem(2);
        run(4000);
        // 4000 ms after being put on the last slide, it has wrapped back to slide 0.
        assertEquals(0, slider.getCurrentItem());

        // A second screen is built and destroyed at once, and its slider must not move afterwards.
        Flash_Silver_StartActivity closed = Robolectric.buildActivity(Flash_Silver_StartActivity.class).setup().pause().stop().destroy().get();
        run(2200);
        // Still on slide 0 after 2200 ms, so the destroyed screen's timer no longer runs.
        assertEquals(0, ((ViewPager) closed.findViewById(R.id.viewPage)).getCurrentItem());
    }

    @Test
    public void gridAppsShareRateAndPrivacyOpenTheirPages() throws Exception {
        GridView grid = start.findViewById(R.id.grid_view);
        // Half a second lets Picasso load the server's image into the grid cell.
        run(500);
        assertNotNull("Picasso shows the server's image", ((ImageView) grid.getChildAt(1).findViewById(R.id.iv)).getDrawable());
        assertEquals("market://details?id=com.example.magnifier", click(grid.getChildAt(1)).getDataString());

        Intent chooser = click(start.findViewById(R.id.share));
        // Share opens a chooser, and the actual share intent is carried in its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text must begin with the app name and its store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Color Dancing Light developed by " + STORE));

        assertEquals(STORE, click(start.findViewById(R.id.rate)).getDataString());
        assertEquals("https://privacy-policy.example/", click(start.findViewById(R.id.privacy)).getDataString());
    }

    @Test
    public void startOpensTheMenuAtOnceWithNoAdLoaded() throws Exception {
        open(click(start.findViewById(R.id.start)), Flash_Silver_MainActivity.class);
    }

    @Test
    public void backOpensTheExitScreenWithTheAppsAndTheirRatings() throws Exception {
        start.onBackPressed();
        // Back finishes the start screen and starts the exit screen.
        assertTrue(start.isFinishing());
        Flash_Silver_ExitActivity exit = open(shadowOf(app).getNextStartedActivity(), Flash_Silver_ExitActivity.class);
        RecyclerView apps = exit.findViewById(R.id.recycler_view);
        assertEquals(3, apps.getChildCount());
        float[] ratings = {4.5f, 4.0f, 5.0f};   // codes 20, 30 and 7
        for (int i = 0; i < 3; i++) {
            // A delta of 0 requires each rating to match exactly.
            assertEquals(ratings[i], ((RatingBar) apps.getChildAt(i).findViewById(R.id.ratingBar)).getRating(), 0);
        }
        assertEquals("Night Clock", ((TextView) apps.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("market://details?id=com.example.clock", click(apps.getChildAt(1)).getDataString());

        // No reopens the start screen and finishes the exit screen.
        open(click(exit.findViewById(R.id.btn_exit_no)), Flash_Silver_StartActivity.class);
        assertTrue(exit.isFinishing());
        // A fresh exit screen, because the earlier one is already finishing.
        exit = open(new Intent(app, Flash_Silver_ExitActivity.class), Flash_Silver_ExitActivity.class);
        exit.findViewById(R.id.btn_exit_yes).performClick();
        // Yes finishes the exit screen together with the rest of the app's task.
        assertTrue(exit.isFinishing());
    }
}
