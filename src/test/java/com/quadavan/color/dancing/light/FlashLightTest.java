/*
 * Checks the flashlight screen with and without a camera flash. openWithFlash sets the flash
 * feature and a battery level of 57 before the activity is built, so its date, time, battery and
 * banner fields can be checked right after setup. The tests then press the on and off buttons and
 * follow the status text, which button is visible, the torch mode and whether the camera is
 * released, including when the screen closes with the torch still on.
 */
package com.quadavan.color.dancing.light;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The flashlight screen. */
public class FlashLightTest extends AppTestBase {
    /**
     * The feature and the battery broadcast are both set before setup, so the activity sees them
     * the first time it reads them.
     */
    private ActivityController<Flash_Silver_FlashLightActivity> openWithFlash(boolean hasFlash) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, hasFlash);
        // Sent as a sticky broadcast so that a receiver registered later, during setup, still
        // receives level 57 and shows "57%".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        return Robolectric.buildActivity(Flash_Silver_FlashLightActivity.class).setup();
    }

    private static String text(Flash_Silver_FlashLightActivity flash, int id) {
        return ((TextView) flash.findViewById(id)).getText().toString();
    }

    /**
     * Checks the status text, that the button to show is VISIBLE and that the other is GONE rather
     * than merely invisible.
     */
    private static void assertShown(Flash_Silver_FlashLightActivity flash, String status, int shown, int hidden) {
        assertEquals(status, text(flash, R.id.status));
        assertEquals(View.VISIBLE, flash.findViewById(shown).getVisibility());
        assertEquals(View.GONE, flash.findViewById(hidden).getVisibility());
    }

    @Test
    public void torchGoesOnAndOffAndWithTheScreenBesideDateTimeBatteryAndBanner() {
        ActivityController<Flash_Silver_FlashLightActivity> controller = openWithFlash(true);
        Flash_Silver_FlashLightActivity flash = controller.get();
        assertEquals(DateFormat.format("MMM,dd yyyy", new Date()).toString(), text(flash, R.id.date));
        assertEquals(DateFormat.format("hh:mm a", new Date()).toString(), text(flash, R.id.time));
        assertEquals("Battery Level Remaining: 57%", text(flash, R.id.batteryTxt));
        ViewGroup adView = flash.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // The banner is an AdMob AdView placed as the first child of the adView container.
        assertTrue(adView.getChildAt(0) instanceof com.google.android.gms.ads.AdView);

        flash.findViewById(R.id.go).performClick();
        assertShown(flash, "ON", R.id.off, R.id.go);
        // The camera is read from the activity's cam field so that its parameters and shadow state
        // can be checked directly.
        Camera camera = flash.cam;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());

        flash.findViewById(R.id.off).performClick();
        assertShown(flash, "OFF", R.id.go, R.id.off);
        assertTrue(shadowOf(camera).isReleased());
        // Turning the torch off also clears the field, so a later press must open the camera
        // again.
        assertNull(flash.cam);

        // Closing the screen with the torch on turns it off and frees the camera.
        flash.findViewById(R.id.go).performClick();
        // The reference is kept before closing the screen, because afterwards only this local
        // still points to the camera.
        camera = flash.cam;
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
        // No receivers remain registered after destroy, so the screen has unregistered the
        // receiver it used for the battery level.
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void withoutAFlashUnitOnlyButtonsAndStatusChange() {
        // Without a flash unit, the buttons and status still toggle, but cam stays null and no
        // toast is shown.
        Flash_Silver_FlashLightActivity flash = openWithFlash(false).get();
        flash.findViewById(R.id.go).performClick();
        assertShown(flash, "ON", R.id.off, R.id.go);
        assertNull(flash.cam);
        flash.findViewById(R.id.off).performClick();
        assertShown(flash, "OFF", R.id.go, R.id.off);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
