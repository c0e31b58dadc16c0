package com.quadavan.color.dancing.light;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import appserver.AppServer;
import launcher.AppLauncher;
import viewhelper.Flash_Silver_AutoSplashActivity;
import viewhelper.Flash_Silver_CommonUtilities;
import viewhelper.Flash_Silver_Gads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app from its splash as the system would, against the server replacement or offline. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected AppServer server;

    @Before
    public void resetProcessState() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields across tests: start each one as a fresh process would.
        Flash_Silver_CommonUtilities.arrAppList.clear();
        Flash_Silver_CommonUtilities.arrSpecialAppList.clear();
        Flash_Silver_CommonUtilities.SharingText = "";
        Flash_Silver_CommonUtilities.AdsStatus = true;
        Flash_Silver_CommonUtilities.AppStatus = true;
        Flash_Silver_CommonUtilities.NewAppLink = "";
        Flash_Silver_Gads.interstitialAd = null;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected void startServer(File data) throws Exception {
        server = new AppServer(data);
    }

    protected void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static void run(long millis) throws InterruptedException {
        AppLauncher.run(millis);
    }

    /** The next activity the app starts, waiting up to five seconds for it. */
    protected Intent awaitStarted() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            run(100);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /** Answers the system's camera prompt as a user who allows or denies it. */
    protected void answerCameraPrompt(Activity activity, boolean allow) {
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
        String[] names = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, names);
        AppLauncher.answerPermissionPrompt(app, activity, prompt, allow);
    }

    /** Opens the splash with the camera already allowed and returns what it opens next. */
    protected Intent startFromSplash() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(Flash_Silver_AutoSplashActivity.class).setup();
        return awaitStarted();
    }

    /** Builds and shows the activity an intent names, as the system does when the app starts it. */
    protected <T extends Activity> T open(Intent intent, Class<T> type) throws InterruptedException {
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        run(100);
        return activity;
    }
}
