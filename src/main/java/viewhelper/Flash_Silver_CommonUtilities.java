/*
 * Holds the app's shared runtime state in static fields, along with the helpers that fill and use
 * it. registerToServer posts the device and app codes to the server with Volley. Its response
 * fills the two app lists, saves settings in SharedPreferences, then opens the start screen
 * through LoadDefault or shows the upgrade dialog. On a network error, LoadDefault restores the
 * cached settings instead. The ad loaders read AdsStatus and the placement ids from these statics,
 * so they use the server's values only after registration or LoadDefault has run. Every navigation
 * step casts the context to Activity.
 */
package viewhelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.quadavan.color.dancing.light.Flash_Silver_StartActivity;
import com.quadavan.color.dancing.light.R;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flash_Silver_CommonUtilities {
    /**
     * Posted as applicationCode, with ACCOUNTID as accountCode, in every registration request.
     */
    public static final String ApplicationID = "623";
    public static final String ACCOUNTID = "8";

    /**
     * Preference file and keys. registerToServer writes them, and LoadDefault and the splash
     * screen read them back, so all three must use the same keys.
     */
    public static final String MyPREFERENCES = "MyPREFERENCES";
    public static final String PREF_SHARING_TEXT = "sharingText";
    public static final String PREF_ADS_STATUS = "adsStatus";
    public static final String PREF_APP_STATUS = "appStatus";
    public static final String PREF_NEW_APP_LINK = "newAppLink";
    public static final String PREF_ACCOUNT_LINK = "accountLink";
    public static final String PREF_ACCOUNT_PRIVACY_URL = "accountPrivacyUrl";
    public static final String PREF_CHANGE_ADS_STATUS = "changeAdsStatus";
    public static final String PREF_CHANGE_ADS_BANNER_STATUS = "bannerAds";
    public static final String PREF_CHANGE_ADS_FULL_STATUS = "fullAds";
    public static final String PREF_CHANGE_ADS_NATIVE_STATUS = "nativeAds";
    public static final String PREF_CHANGE_ADS_ACCOUNTID = "accountIdAds";

    /**
     * The server's base address: the setting appserver.url where one is given, else the built-in
     * address.
     */
    static final String URL = System.getProperty("appserver.url", "https://www.appserver.example/play/admin/");
    /**
     * These addresses are built once, when the class loads, so setting appserver.url after that
     * has no effect on them.
     */
    public static final String URL_REGISTER_USER = URL + "json-register-user.php";
    public static final String URL_SHARE_APP = URL + "json-share-app-list.php";
    public static final String URL_SPECIAL_APP = URL + "json-special-app-list.php";

    /**
     * registerToServer clears this list and refills it from the response's applist;
     * Flash_Silver_CustomAllAppGrid reads it directly by position.
     */
    public static List<Flash_Silver_AppList> arrAppList = new ArrayList<>();
    /**
     * Cleared and refilled the same way, from the response's specialapplist.
     */
    public static List<Flash_Silver_AppList> arrSpecialAppList = new ArrayList<>();

    public static List<Flash_Silver_AppList> arrShareTextArtSilverAppList = new ArrayList<>();

    /**
     * Runtime settings, holding first-run defaults until registerToServer, LoadDefault or the
     * splash screen overwrite them from the server or the preference cache.
     */
    public static String SharingText = "";
    public static boolean AdsStatus = true;
    public static boolean AppStatus = true;
    public static String NewAppLink = "";
    public static String AccountLink = "";
    public static String AccountPrivacyUrl = "";

    /* Change ADS Account */
    public static String AccountIdAds = "";
    /**
     * Placement ids used by the banner and interstitial loaders; server or cached values replace
     * them only when the change-ads flag is set.
     */
    public static String BannerAds = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String FullAds = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String NativeAds = "";

    static String email = "";
    static String track_country = "";
    static String DeviceId = "";
    static String Model = "";

    /**
     * Read by setINIT before each ad load.
     */
    public static boolean isTestAdsApp = true;


    /*===========================*/
    /*Variables Ads Sections*/
    //    Facebook Ads
    private static LinearLayout adChoicesContainer;
    private static AdOptionsView adOptionsView;
    private static NativeAdLayout nativeAdLayout;
    public static LinearLayout adView;
    public static InterstitialAd interstitialAd;
    public static RelativeLayout adViewBannerContainer;
    public static AdView adViewBanner;
    public static NativeAd nativeAd;
    public static MediaView nativeAdMedia;

    /**
     * Called at the start of both ad loaders; it does nothing unless isTestAdsApp is true.
     */
    public static void setINIT() {
        if (isTestAdsApp) {
            AdSettings.addTestDevice("");
        }
    }

    /*Banner Ads*/
    public static void GetBannerAds(final Context context) {
        // When ads are off, nothing happens here, and any banner from an earlier call stays in
        // place.
        if (AdsStatus) {
            try {
                setINIT();
                // Instantiate an AdView view
                if (adViewBanner != null) {
                    // The previous banner is destroyed before a new one is made, so the static
                    // field holds at most one AdView. This also runs when offline, which leaves no
                    // banner at all.
                    adViewBanner.destroy();
                    adViewBanner = null;
                }
                // The context must be an Activity whose layout contains R.id.adView; otherwise the
                // cast or addView throws, and the exception is only printed.
                adViewBannerContainer = ((Activity) context).findViewById(R.id.adView);
                if (isOnline(context)) {
                    boolean tab = context.getResources().getBoolean(R.bool.is_tablet);
                    // is_tablet comes from resources, so the banner size follows the device's
                    // resource configuration, not a runtime measurement.
                    adViewBanner = new AdView(context, BannerAds, tab ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
                    adViewBannerContainer.addView(adViewBanner);
                    adViewBanner.loadAd();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*Interstitial Ads*/
    public static void GetInterstitialAds(final Context context) {
        if (AdsStatus) {
            try {
                setINIT();
                // Unlike the banner, an old interstitial is kept when offline; it is replaced only
                // when a new load can start.
                if (isOnline(context)) {
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }
                    interstitialAd = new InterstitialAd(context, FullAds);
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Errors from dismissing are swallowed, so a failed load never throws
                            // out of this callback.
                            try {
                                loading.dismiss();
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // The ad is shown as soon as it loads, but only if it is still the one
                            // held in the static field.
                            if (ad == interstitialAd) {
                                interstitialAd.show();
                                try {
                                    loading.dismiss();
                                } catch (Exception e) {

                                }
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    // Loading is asynchronous; the listener above shows the ad when it arrives.
                    interstitialAd.loadAd(EnumSet.of(CacheFlag.VIDEO));
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismissed by the interstitial callbacks once a load finishes or fails.
     */
    static AlertDialog loading;

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network; a network that is still connecting counts
        // as online.
        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
    }

    /**
     * Looks for the wlan0 interface and builds a colon-separated hex string from its hardware
     * address, without a trailing colon. Returns "123" when that interface has no address.
     * Returns the previous DeviceId when no wlan0 exists or an error occurs.
     */
    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        // This fallback is returned without being stored in DeviceId.
                        return "123";
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // b & 0xFF maps the signed byte to 0..255, so -86 gives "aa". Values below
                        // 16 get one digit, for example 5 gives "5", not "05".
                        mac.append(Integer.toHexString(b & 0xFF)).append(':');
                    }

                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    // The loop does not stop here, so if more than one interface matches wlan0,
                    // the last match wins.
                    DeviceId = mac.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DeviceId;
    }

    /**
     * The context must be an Activity, because both callbacks navigate from it. A network error
     * falls back to cached settings through LoadDefault.
     */
    public static void registerToServer(final Context context, final String regId) {
        // Set before the request is queued, because getParams reads DeviceId when Volley builds
        // the request body.
        DeviceId = getMacAddress(context);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL_REGISTER_USER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // One editor serves the whole response and is committed in the finally block, so
                // values put before a parse error are still stored.
                SharedPreferences.Editor editor = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                try {
                    // Both app lists are parsed before success is checked. Each static list is
                    // cleared before it is filled, so a second registration does not repeat it.
                    JSONObject jObj = new JSONObject(response);
                    // A missing success, applist or specialapplist key throws JSONException, which
                    // shows the toast and skips navigation.
                    boolean success = jObj.getBoolean("success");
                    JSONArray applist = jObj.getJSONArray("applist");
                    arrAppList.clear();
                    for (int i = 0; i < applist.length(); i++) {
                        arrAppList.add(convertAppList(applist.getJSONObject(i)));
                    }
                    JSONArray specialApplist = jObj.getJSONArray("specialapplist");
                    arrSpecialAppList.clear();
                    for (int sp = 0; sp < specialApplist.length(); sp++) {
                        arrSpecialAppList.add(convertAppList(specialApplist.getJSONObject(sp)));
                    }

                    if (success) {
                        // Each of these reads throws if its key is absent; the settings after it
                        // are then not stored, and the screen stays as it is.
                        String sharingText = jObj.getString("sharingText");

                        boolean changeAdsStatus = jObj.getBoolean("changeAdsStatus");
                        boolean adsStatus = jObj.getBoolean("adsStatus");
                        String accountPrivacyUrl = jObj.getString("privacyurl");
                        boolean appStatus = jObj.getBoolean("status");
                        String newAppLink = jObj.getString("newApplink");
                        editor.putString(PREF_ACCOUNT_PRIVACY_URL, accountPrivacyUrl);
                        editor.putBoolean(PREF_ADS_STATUS, adsStatus);

                        editor.putBoolean(PREF_APP_STATUS, appStatus);
                        editor.putString(PREF_NEW_APP_LINK, newAppLink);

                        editor.putBoolean(PREF_CHANGE_ADS_STATUS, changeAdsStatus);
                        // An empty sharingText keeps both the stored text and the in-memory text
                        // from before.
                        if (!sharingText.isEmpty()) {
                            editor.putString(PREF_SHARING_TEXT, sharingText);
                            SharingText = sharingText;
                        }
                        if (changeAdsStatus) {
                            // If any of the four ad keys is missing, the fields read before it
                            // keep their new values, none of the four is stored, and the error is
                            // swallowed.
                            try {
                                BannerAds = jObj.getString("adsBanner");
                                FullAds = jObj.getString("adsFull");
                                NativeAds = jObj.getString("adsNative");
                                AccountIdAds = jObj.getString("adsAccountId");
                                editor.putString(PREF_CHANGE_ADS_BANNER_STATUS, BannerAds);
                                editor.putString(PREF_CHANGE_ADS_FULL_STATUS, FullAds);
                                editor.putString(PREF_CHANGE_ADS_NATIVE_STATUS, NativeAds);
                                editor.putString(PREF_CHANGE_ADS_ACCOUNTID, AccountIdAds);
                            } catch (Exception e) {

                            }
                        }
                        String accountLink = jObj.getString("accountLink");
                        editor.putString(PREF_ACCOUNT_LINK, accountLink);
                        AccountLink = accountLink;
                        // AdsStatus is set at once, so the ad loaders see the server's value even
                        // on the path where LoadDefault is not called.
                        AdsStatus = adsStatus;
                        // Stored before LoadDefault reads the settings back.
                        editor.commit();

                        // With the app enabled, LoadDefault reads back everything just committed
                        // into the statics, then opens the start screen.
                        if (appStatus) {
                            LoadDefault(context);
                        } else {
                            // These are assigned here only because LoadDefault, which would
                            // otherwise set them, is not called on this path.
                            AppStatus = appStatus;
                            NewAppLink = newAppLink;
                            openCloseAddNote(context, SharingText, NewAppLink);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Database Problem!", Toast.LENGTH_LONG).show();
                } finally {
                    // Runs on every path; on the success path it follows the earlier commit and
                    // has nothing new to write.
                    editor.commit();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error falls back to the cached settings, or to the
                // defaults on a first run, and navigation still happens.
                LoadDefault(context);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                Map<String, String> params = new HashMap<>();
                params.put("fcmRegId", "");
                params.put("accountCode", ACCOUNTID);
                params.put("applicationCode", ApplicationID);
                params.put("deviceId", DeviceId);
                return params;
            }
        };

        // Adding request to the request queue
        Volley.newRequestQueue(context).add(strReq);
    }

    /**
     * Copies the cached settings into the statics, then routes: the upgrade dialog when the app is
     * disabled, otherwise the start screen. The context must be an Activity, because it is
     * finished after navigating.
     */
    static void LoadDefault(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharingText = sharedPreferences.getString(PREF_SHARING_TEXT, "");
        AdsStatus = sharedPreferences.getBoolean(PREF_ADS_STATUS, true);
        AppStatus = sharedPreferences.getBoolean(PREF_APP_STATUS, true);
        NewAppLink = sharedPreferences.getString(PREF_NEW_APP_LINK, "");
        AccountPrivacyUrl = sharedPreferences.getString(PREF_ACCOUNT_PRIVACY_URL, "");
        // Without the change-ads flag, the built-in placement ids stay; with the flag but no
        // stored ids, they become empty strings.
        if (sharedPreferences.getBoolean(PREF_CHANGE_ADS_STATUS, false)) {
            BannerAds = sharedPreferences.getString(PREF_CHANGE_ADS_BANNER_STATUS, "");
            FullAds = sharedPreferences.getString(PREF_CHANGE_ADS_FULL_STATUS, "");
            NativeAds = sharedPreferences.getString(PREF_CHANGE_ADS_NATIVE_STATUS, "");
            AccountIdAds = sharedPreferences.getString(PREF_CHANGE_ADS_ACCOUNTID, "");
        }

        if (!AppStatus) {
            // No navigation happens on this branch, so the current screen stays open beneath the
            // dialog.
            openCloseAddNote(context, SharingText, NewAppLink);
        } else {
            context.startActivity(new Intent(context, Flash_Silver_StartActivity.class));
            ((Activity) context).finish();
        }

    }

    private static final Flash_Silver_AppList convertAppList(JSONObject jsonAppList) throws JSONException {
        // Any missing key throws, which aborts the whole response in registerToServer, not just
        // this one entry.
        int code = jsonAppList.getInt("code");
        // The title is sent as HTML and stored as plain text, for example "A &amp; B" becomes "A &
        // B".
        String title = Html.fromHtml(jsonAppList.getString("title")).toString();
        String packageName = jsonAppList.getString("packagename");
        String imgPath = jsonAppList.getString("imgpath");
        String buttonColor = jsonAppList.getString("buttoncolor");
        return new Flash_Silver_AppList(code, title, packageName, imgPath, buttonColor);
    }

    /**
     * Shows a dialog with AddText whose button opens the store page for PackageName; the callers
     * shown pass NewAppLink as that value. Touches outside the dialog do not close it.
     */
    public static void openCloseAddNote(final Context context, String AddText, final String PackageName) {
        final Dialog notice = new Dialog(context);
        final View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flash_silver_helper_popup, null, false);
        notice.setCanceledOnTouchOutside(false);
        notice.setContentView(view);
        notice.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView TVinfo = view.findViewById(R.id.txt_info);
        TVinfo.setText(AddText);
        View btn_upgrade = view.findViewById(R.id.btn_upgrade);
        btn_upgrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + PackageName));
                if (!MyStartActivity(context, intent)) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PackageName));
                    if (!MyStartActivity(context, intent)) {
                        Toast.makeText(context, "Could not open Android market, please install the market app.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        notice.show();
    }

    /**
     * Returns false only for ActivityNotFoundException; any other exception from startActivity
     * propagates to the caller.
     */
    private static boolean MyStartActivity(Context aContext, Intent aIntent) {
        try {
            aContext.startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

}
