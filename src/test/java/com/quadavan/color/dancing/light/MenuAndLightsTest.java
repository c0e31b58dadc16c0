/*
 * Checks the menu screen and the four animated light screens. The first test clicks each menu
 * button in turn and expects the matching screen to start at once, then rebuilds the menu with
 * AdsStatus off and expects no banner. The second builds each light screen and expects its
 * background animation to be running after setup.
 */
package com.quadavan.color.dancing.light;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import viewhelper.Flash_Silver_CommonUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu, its banner and the four light screens. */
public class MenuAndLightsTest extends AppTestBase {
    @Test
    public void menuOpensEachScreenAtOnceAndPutsTheBannerIntoAdView() throws Exception {
        Flash_Silver_MainActivity menu = Robolectric.buildActivity(Flash_Silver_MainActivity.class).setup().get();
        ViewGroup adView = menu.findViewById(R.id.adView);
        // The menu's banner is an Audience Network AdView, the first child of the adView
        // container.
        assertTrue(adView.getChildAt(0) instanceof com.facebook.ads.AdView);
        int[] buttons = {R.id.flashlight, R.id.disco, R.id.police, R.id.emerjency, R.id.signal};
        // Parallel to buttons: clicking buttons[i] must start screens[i].
        Class<?>[] screens = {Flash_Silver_FlashLightActivity.class, Flash_Silver_DiscoActivity.class,
                Flash_Silver_PoliceActivity.class, Flash_Silver_EmerjencyActivity.class, Flash_Silver_SignalActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // No looper time passes between the click and this check, so each screen must be
            // started directly inside the click handler.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }

        // Set before a new menu is built, because the banner is decided when the menu is created.
        Flash_Silver_CommonUtilities.AdsStatus = false;
        menu = Robolectric.buildActivity(Flash_Silver_MainActivity.class).setup().get();
        assertEquals("no banner when the server turned ads off", 0, ((ViewGroup) menu.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void eachLightScreenRunsItsAnimationOnResume() {
        Class<?>[] screens = {Flash_Silver_DiscoActivity.class, Flash_Silver_PoliceActivity.class,
                Flash_Silver_EmerjencyActivity.class, Flash_Silver_SignalActivity.class};
        // Parallel to screens: layouts[i] is the view whose background holds the animation for
        // screens[i].
        int[] layouts = {R.id.layoutintprocess, R.id.polishanim, R.id.emerjencyanim, R.id.signalanim};
        for (int i = 0; i < screens.length; i++) {
            // setup runs through onResume, where the animation is expected to have been started.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            AnimationDrawable animation = (AnimationDrawable) screen.findViewById(layouts[i]).getBackground();
            assertTrue(screens[i].getSimpleName(), animation.isRunning());
            // More than one frame rules out a still background that merely reports itself as
            // running.
            assertTrue(animation.getNumberOfFrames() > 1);
        }
    }
}
