/*
 * Checks the splash screen's camera gate, its two-second wait before the start screen, and the
 * popup shown for a closed app. answerCameraPrompt takes the pending prompt and answers it. run
 * moves real time and the looper together, so the timings below are measured against the splash's
 * delays. The popup test steps through three store setups in turn: nothing resolves, only the web
 * address resolves, and then the market address resolves as well.
 */
package com.quadavan.color.dancing.light;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import viewhelper.Flash_Silver_AutoSplashActivity;
import viewhelper.Flash_Silver_CommonUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera gate, the offline start and the popup. */
public class SplashTest extends AppTestBase {
    @Test
    public void grantedCameraStartsOfflineFromTheCacheAfterTwoSeconds() throws Exception {
        // Offline, so no registration can shorten or lengthen the wait being measured.
        goOffline();
        Flash_Silver_AutoSplashActivity splash = Robolectric.buildActivity(Flash_Silver_AutoSplashActivity.class).setup().get();
        answerCameraPrompt(splash, true);
        run(1500);
        // Nothing has started after 1500 ms, so the splash has not yet moved on.
        assertNull("the splash waits 2000 ms", shadowOf(app).getNextStartedActivity());
        // awaitStarted allows up to 5 s more, and the start screen must arrive within it.
        open(awaitStarted(), Flash_Silver_StartActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelledOrDeniedCameraToastsAndAsksAgainAfterTwoSeconds() throws Exception {
        Flash_Silver_AutoSplashActivity splash = Robolectric.buildActivity(Flash_Silver_AutoSplashActivity.class).setup().get();
        // A cancelled prompt comes back with no data, so the results are empty.
        shadowOf(splash).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // 2100 ms is past the two-second wait, so the splash has asked for the camera again by
        // now.
        run(2100);
        answerCameraPrompt(splash, false);
        // The denial is answered with a toast.
        assertEquals("Please Give Permission To Use Application", ShadowToast.getTextOfLatestToast());
        run(1900);
        // 1900 ms after the denial there is still no new prompt.
        assertNull(shadowOf(app).getNextStartedActivity());
        run(200);
        // After 200 ms more, 2100 ms in all, the prompt has returned, and allowing it leads on to
        // the start screen.
        answerCameraPrompt(splash, true);
        open(awaitStarted(), Flash_Silver_StartActivity.class);
    }

    @Test
    public void cachedClosedAppShowsThePopupWhoseButtonOpensTheStore() throws Exception {
        // The cached closed status, popup text and new-app package are all stored before the
        // splash reads them offline.
        app.getSharedPreferences(Flash_Silver_CommonUtilities.MyPREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(Flash_Silver_CommonUtilities.PREF_APP_STATUS, false)
                .putString(Flash_Silver_CommonUtilities.PREF_SHARING_TEXT, "Get the new app")
                .putString(Flash_Silver_CommonUtilities.PREF_NEW_APP_LINK, "com.example.next").commit();
        goOffline();
        assertNull(startFromSplash());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Get the new app", ((TextView) popup.findViewById(R.id.txt_info)).getText().toString());

        // No app for either address: a toast. Then the web store, then the market app.
        shadowOf(app).checkActivities(true);
        // checkActivities(true) makes startActivity throw when nothing resolves, so neither store
        // address can open and the toast is shown instead.
        popup.findViewById(R.id.btn_upgrade).performClick();
        assertEquals("Could not open Android market, please install the market app.", ShadowToast.getTextOfLatestToast());
        // Nothing was recorded as started for the failed attempts.
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent web = new Intent(Intent.ACTION_VIEW).setData(android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.example.next"));
        // Only the web address resolves now, so the click starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        popup.findViewById(R.id.btn_upgrade).performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW).setData(android.net.Uri.parse("market://details?id=com.example.next"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        // With the market address resolving as well, the click starts the market address rather
        // than the web one.
        popup.findViewById(R.id.btn_upgrade).performClick();
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
