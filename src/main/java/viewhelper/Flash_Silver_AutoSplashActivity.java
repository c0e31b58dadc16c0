package viewhelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.quadavan.color.dancing.light.Flash_Silver_StartActivity;
import com.quadavan.color.dancing.light.R;

/**
 * Splash screen. It waits for the camera permission, then registers with the server when online,
 * or restores cached settings when offline, before moving on.
 */
@SuppressLint("NewApi")
public class Flash_Silver_AutoSplashActivity extends Activity {
    Flash_Silver_ConnectionDetector cd;
    public String[] permissions = new String[]{
            Manifest.permission.CAMERA
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_silver_activity_splash);
        cd = new Flash_Silver_ConnectionDetector(getApplicationContext());

        // check for SDK 23 permission
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The camera grant gates the whole app. Nothing after this runs until it is given.
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openActivity();
            } else {
                requestPermissions(permissions, 1);
            }
        } else {
            openActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int permsRequestCode, final String[] permissions, final int[] grantResults) {
        // Only the first result is read because exactly one permission, the camera, is requested.
        // A cancelled request has no results and counts as a denial.
        boolean cameraAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (cameraAccepted) {
            openActivity();
        } else {
            Toast.makeText(getApplicationContext(), "Please Give Permission To Use Application", Toast.LENGTH_SHORT).show();
            // On denial the camera request is repeated after 2000 ms, so the user is asked again
            // until the permission is granted. It asks for the field's permissions, because the
            // results of a cancelled request name none.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPermissions(Flash_Silver_AutoSplashActivity.this.permissions, permsRequestCode);
                }
            }, 2000);
        }
    }

    /**
     * When online, registerToServer handles navigation from its response or error callback. When
     * offline, this block mirrors LoadDefault and reads the last cached settings. The defaults
     * (ads and app enabled, empty texts) apply on a first run with no cache.
     */
    void openActivity() {
        if (cd.isConnectingToInternet()) {
            Flash_Silver_CommonUtilities.registerToServer(this, "");
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences(Flash_Silver_CommonUtilities.MyPREFERENCES, Context.MODE_PRIVATE);
            Flash_Silver_CommonUtilities.SharingText = sharedPreferences.getString(Flash_Silver_CommonUtilities.PREF_SHARING_TEXT, "");
            Flash_Silver_CommonUtilities.AdsStatus = sharedPreferences.getBoolean(Flash_Silver_CommonUtilities.PREF_ADS_STATUS, true);
            Flash_Silver_CommonUtilities.AppStatus = sharedPreferences.getBoolean(Flash_Silver_CommonUtilities.PREF_APP_STATUS, true);
            Flash_Silver_CommonUtilities.NewAppLink = sharedPreferences.getString(Flash_Silver_CommonUtilities.PREF_NEW_APP_LINK, "");
            Flash_Silver_CommonUtilities.AccountPrivacyUrl = sharedPreferences.getString(Flash_Silver_CommonUtilities.PREF_ACCOUNT_PRIVACY_URL, "");
            // Ad placement IDs are overwritten only if the server once set changeAdsStatus.
            // Otherwise the built-in values stay.
            if (sharedPreferences.getBoolean(Flash_Silver_CommonUtilities.PREF_CHANGE_ADS_STATUS, false)) {
                Flash_Silver_CommonUtilities.BannerAds = sharedPreferences.getString(Flash_Silver_CommonUtilities.PREF_CHANGE_ADS_BANNER_STATUS, "");
                Flash_Silver_CommonUtilities.FullAds = sharedPreferences.getString(Flash_Silver_CommonUtilities.PREF_CHANGE_ADS_FULL_STATUS, "");
                Flash_Silver_CommonUtilities.NativeAds = sharedPreferences.getString(Flash_Silver_CommonUtilities.PREF_CHANGE_ADS_NATIVE_STATUS, "");
                Flash_Silver_CommonUtilities.AccountIdAds = sharedPreferences.getString(Flash_Silver_CommonUtilities.PREF_CHANGE_ADS_ACCOUNTID, "");
            }

            // A false app status never reaches the start screen. It shows the popup with the
            // sharing text and a store button for NewAppLink instead.
            if (!Flash_Silver_CommonUtilities.AppStatus) {
                Flash_Silver_CommonUtilities.openCloseAddNote(Flash_Silver_AutoSplashActivity.this, Flash_Silver_CommonUtilities.SharingText, Flash_Silver_CommonUtilities.NewAppLink);
            } else {
                // The 2000 ms splash delay runs on a background thread so the main thread stays
                // free.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(2000);
                            Intent intent = new Intent(getApplicationContext(), Flash_Silver_StartActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Flash_Silver_AutoSplashActivity.this.finish();
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
        }
    }
}
