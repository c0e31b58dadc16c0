/*
 * Checks the online start against the AppServer replacement. The tests cover registration, filling
 * the app lists, storing settings and later restoring them offline, settings sent by the server,
 * the closed-app popup and a start with no server at all. dataWith writes a changed copy of the
 * server data to a temporary folder and leaves the shared data untouched. Every test reaches the
 * start screen, or fails to, through startFromSplash.
 */
package com.quadavan.color.dancing.light;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import appserver.AppServer;
import viewhelper.Flash_Silver_CommonUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The online start, registering with the server replacement in stubs/server. */
public class ServerStartTest extends AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same preferences file the app reads and writes its settings to.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences(Flash_Silver_CommonUtilities.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    /** A copy of the server's data with some settings of application 623 changed. */
    private File dataWith(String key, Object value) throws Exception {
        // Read fresh on each call, so each test changes only its own copy.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(AppServer.DATA.toPath()), StandardCharsets.UTF_8));
        // Edits the entry at "8" then "623" in the data, the same key path the server records
        // registrations under, as "8/623".
        data.getJSONObject("8").getJSONObject("623").put(key, value);
        File copy = new File(folder.getRoot(), "apps.json");
        // Written under the rule's temporary folder, which is deleted after the test.
        Files.write(copy.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return copy;
    }

    @Test
    public void registrationFillsTheListsAndStoresSettingsThatAnOfflineStartRestores() throws Exception {
        startServer(AppServer.DATA);
        Flash_Silver_StartActivity start = open(startFromSplash(), Flash_Silver_StartActivity.class);
        // Exactly one registration recorded for that key means the splash registered once.
        assertEquals(1, server.devices.get("8/623").size());
        assertEquals(3, Flash_Silver_CommonUtilities.arrAppList.size());
        assertEquals("Compass & Level", Flash_Silver_CommonUtilities.arrAppList.get(0).getTitle());
        GridView grid = start.findViewById(R.id.grid_view);
        // The start screen's grid holds two entries while arrAppList holds three.
        assertEquals(2, grid.getChildCount());
        assertEquals("Strobe & Beat", ((TextView) grid.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("SERVER_BANNER_ID", prefs().getString(Flash_Silver_CommonUtilities.PREF_CHANGE_ADS_BANNER_STATUS, null));
        assertEquals("https://store.example/developer?id=8", prefs().getString(Flash_Silver_CommonUtilities.PREF_ACCOUNT_LINK, null));

        // The app opened again in the same process: the lists are not doubled.
        open(startFromSplash(), Flash_Silver_StartActivity.class);
        // The second start runs in the same process without the @Before reset, so the counts
        // staying at 3 and 2 show that registering again does not append duplicates.
        assertEquals(3, Flash_Silver_CommonUtilities.arrAppList.size());
        assertEquals(2, Flash_Silver_CommonUtilities.arrSpecialAppList.size());

        // Offline, a new process restores the stored settings.
        Flash_Silver_CommonUtilities.BannerAds = "";
        // Clearing the in-memory values means that the values checked afterwards can only have
        // come back from the stored preferences.
        Flash_Silver_CommonUtilities.SharingText = "";
        // Offline, the splash skips registration, so the stored settings are the only source.
        goOffline();
        open(startFromSplash(), Flash_Silver_StartActivity.class);
        assertEquals("SERVER_BANNER_ID", Flash_Silver_CommonUtilities.BannerAds);
        assertEquals("SERVER_ACCOUNT_ID", Flash_Silver_CommonUtilities.AccountIdAds);
        assertEquals("A new version of this app is out: get it from the store.", Flash_Silver_CommonUtilities.SharingText);
    }

    @Test
    public void settingsFromTheServerHoldOnTheFirstStart() throws Exception {
        // The server sends adsStatus false for this app, and the first start must already honor
        // it.
        startServer(dataWith("adsStatus", false));
        open(startFromSplash(), Flash_Silver_StartActivity.class);
        assertFalse(Flash_Silver_CommonUtilities.AdsStatus);
        assertEquals("A new version of this app is out: get it from the store.", Flash_Silver_CommonUtilities.SharingText);
    }

    @Test
    public void closedAppShowsThePopupWithTheSharingText() throws Exception {
        startServer(dataWith("status", false));
        // With status false, nothing is started from the splash, and the popup is shown instead.
        assertNull(startFromSplash());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("A new version of this app is out: get it from the store.", ((TextView) popup.findViewById(R.id.txt_info)).getText().toString());
        // The closed status is also stored, so a later offline start can show the popup again.
        assertFalse(prefs().getBoolean(Flash_Silver_CommonUtilities.PREF_APP_STATUS, true));
    }

    @Test
    public void unreachableServerGoesOnFromTheCachedSettings() throws Exception {
        // No server is started in this test, so registration cannot succeed and the app falls back
        // on this cached text.
        prefs().edit().putString(Flash_Silver_CommonUtilities.PREF_SHARING_TEXT, "cached text").commit();
        open(startFromSplash(), Flash_Silver_StartActivity.class);
        assertEquals("cached text", Flash_Silver_CommonUtilities.SharingText);
    }
}
