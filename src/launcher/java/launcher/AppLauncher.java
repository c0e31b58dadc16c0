/*
 * Runs the app as a single Robolectric test method that main invokes through JUnit, printing any
 * failure traces and exiting with 0 or 1. launch starts the AppServer, opens the launcher
 * activity, then polls in 100 ms steps. Each step grants any permission prompt, opens the next
 * explicitly targeted activity the app started, and captures any newly shown dialog. Opening a
 * screen or showing a new dialog resets a quiet timer, and the loop ends once QUIET_MS pass
 * without either. Every capture goes through capture, which prints the visible texts and numbers
 * its PNG with the shared shown counter.
 */
package launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, where Robolectric is its host: it does what a phone does when
 * the app's icon is tapped. It starts the server replacement (stubs/server), opens the launcher
 * activity named by the manifest, allows the camera when the app asks, and runs the app's timers
 * and callbacks in real time, opening each activity that the app itself starts. For each screen it
 * prints the texts shown and writes a PNG under target/screens. Not a test: the README's start
 * command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Length of the quiet period that ends launch. Permission answers do not reset it, so only a
     * new activity or dialog keeps the run going.
     */
    private static final long QUIET_MS = 6000;
    private final File screens = new File("target/screens");
    /**
     * Counts captures over the whole run so that PNG names sort in the order the screens appeared,
     * for example 01-..., 02-....
     */
    private int shown;

    public static void main(String[] args) {
        // Request.method selects only launch, so the Robolectric runner builds its Android
        // environment exactly as it would for that one test.
        Result result = new JUnitCore().run(Request.method(AppLauncher.class, "launch"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        AppServer server = new AppServer(AppServer.DATA);
        try {
            screens.mkdirs();
            Application app = RuntimeEnvironment.getApplication();
            // getLaunchIntentForPackage yields the manifest's launcher intent, and open needs it
            // to carry a component.
            Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            Dialog dialog = null;
            long quietSince = System.currentTimeMillis();
            // Each pass lets 100 ms of real and looper time go by, so background work and posted
            // callbacks both advance while the loop waits.
            while (System.currentTimeMillis() - quietSince < QUIET_MS) {
                run(100);
                // getNextStartedActivity removes one intent per call, so at most one started
                // activity is handled per pass and any others wait for later passes.
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    System.out.println("  (the user allows " + Arrays.toString(next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + ")");
                    // The loop allows the permission without resetting quietSince, because the
                    // prompt is not a screen of the app.
                    answerPermissionPrompt(app, activity, next, true);
                } else if (next != null && next.getComponent() != null) {
                    activity = open(next);
                    quietSince = System.currentTimeMillis();
                }
                Dialog latest = ShadowDialog.getLatestDialog();
                // Comparing by reference to the last captured dialog keeps one dialog from being
                // captured on every pass, and isShowing skips dismissed ones.
                if (latest != null && latest != dialog && latest.isShowing()) {
                    dialog = latest;
                    capture("Dialog", latest.getWindow().getDecorView());
                    quietSince = System.currentTimeMillis();
                }
            }
        } finally {
            // Stopped in finally so that the server is shut down even when opening or capturing
            // throws.
            server.stop();
        }
    }

    /** Answers the system's permission prompt as a user who allows or denies every permission asked. */
    public static void answerPermissionPrompt(Application app, Activity activity, Intent prompt, boolean allow) {
        // These names fix the order and length of the results array built below.
        String[] asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (allow) {
            // The grant is recorded in the app first, so a permission check made while the
            // activity handles the result already sees it.
            shadowOf(app).grantPermissions(asked);
        }
        int[] results = new int[asked.length];
        // Every asked name gets the same outcome, so results[i] answers asked[i].
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Delivers the answer to the activity as the result of the prompt intent, with the names
        // and per-name results in the extras the platform uses for permission requests.
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Lets real time pass and runs what the app posted to its main thread meanwhile. */
    public static void run(long millis) throws InterruptedException {
        // Sleeping first lets threads off the main looper, such as calls to the server, make
        // progress in real time.
        Thread.sleep(millis);
        // Advancing the paused main looper by the same span then runs every task posted to it that
        // falls due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Activity open(Intent intent) throws Exception {
        // The class is loaded by the name in the intent, and asSubclass throws if that class is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and becoming visible, as the
        // system would for a started activity.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Ten passes of 100 ms give the screen about one second to load before it is captured.
        for (int i = 0; i < 10; i++) {
            run(100);
        }
        capture(type.getName(), activity.getWindow().getDecorView());
        return activity;
    }

    private void capture(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen: " + name);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The bitmap takes the root's laid-out size, and createBitmap throws if either dimension
        // is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Keeps only the text after the last dot, so the third capture of a.b.StartActivity
        // becomes 03-StartActivity.png, while "Dialog" has no dot and stays whole.
        File png = new File(screens, String.format("%02d-%s.png", ++shown, name.substring(name.lastIndexOf('.') + 1)));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + png.getPath());
    }

    /**
     * Walks the tree depth first in child order, so texts come out in layout order. A view that is
     * not shown is skipped along with its whole subtree. TextViews with empty text add nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
