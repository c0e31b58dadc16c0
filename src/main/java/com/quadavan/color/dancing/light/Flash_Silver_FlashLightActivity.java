/*
 * Torch screen with a battery readout and ads. onCreate stamps the date and time once, registers a
 * receiver that rewrites the battery text, optionally loads a banner and an interstitial, and
 * wires two buttons that swap visibility so only one of them shows at a time. The go handler opens
 * the camera, sets torch mode and starts a preview; the off handler and onDestroy both stop and
 * release that same cam field. onDestroy also unregisters the receiver and clears shared ad
 * objects.
 */
package com.quadavan.color.dancing.light;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Date;

import viewhelper.Flash_Silver_CommonUtilities;
import viewhelper.Flash_Silver_Gads;

public class Flash_Silver_FlashLightActivity extends AppCompatActivity {
    /**
     * Holds the open camera between the go and off taps; both the off handler and onDestroy
     * release it and set it back to null.
     */
    Camera cam = null;
    private Button go, off;
    private TextView batteryTxt, status;
    private TextView date, time;
    /**
     * Stays null unless ads are enabled and the device is online; LoadNShowBanner passes it to
     * loadAd.
     */
    AdRequest adRequest = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_silver_activity_flash);
        date = findViewById(R.id.date);
        time = findViewById(R.id.time);
        status = findViewById(R.id.status);
        // Both labels are set once here and do not refresh while the screen stays open; "hh:mm a"
        // gives a 12-hour clock with an AM/PM marker.
        date.setText(DateFormat.format("MMM,dd yyyy", new Date()));
        time.setText(DateFormat.format("hh:mm a", new Date()));
        batteryTxt = findViewById(R.id.batteryTxt);
        // Battery-changed is a sticky broadcast, so the receiver fires at once with the current
        // level and again on each change. The receiver is a field initializer, so it already
        // exists here even though it is declared below.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The banner needs both the shared ads flag and a network connection.
        if (Flash_Silver_CommonUtilities.AdsStatus && Flash_Silver_CommonUtilities.isOnline(this)) {
            MobileAds.initialize(this, Flash_Silver_Gads.AD_UNIT_APP_ID);
            try {
                adRequest = new AdRequest.Builder().build();
            } catch (Exception e) {
            }

            LoadNShowBanner();
        }
        go = findViewById(R.id.go);
        off = findViewById(R.id.off);
        off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    go.setVisibility(View.VISIBLE);
                    off.setVisibility(View.GONE);
                    status.setText("OFF");
                    // The release runs only on devices that report a flash, the same condition
                    // under which the go handler opened the camera.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        cam.stopPreview();
                        cam.release();
                        // Nulling the field keeps onDestroy from stopping and releasing the camera
                        // a second time.
                        cam = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Exception throws in turning off flashlight.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons and status text change before the camera call, so they keep their
                // new state even when that call throws.
                off.setVisibility(View.VISIBLE);
                go.setVisibility(View.GONE);
                status.setText("ON");
                try {
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        // Camera.open() opens the first back-facing camera; torch mode keeps the
                        // flash lit while the preview runs.
                        cam = Camera.open();
                        Camera.Parameters p = cam.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(p);
                        cam.startPreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getBaseContext(), "Exception throws in turning on flashlight.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Interstitial setup depends only on connectivity, not on the ads flag checked above.
        if (Flash_Silver_CommonUtilities.isOnline(this)) {
            try {
                AudienceNetworkAds.initialize(this);
                Flash_Silver_CommonUtilities.GetInterstitialAds(this);
            } catch (Exception e) {
            }
        }
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The raw EXTRA_LEVEL value is printed with a percent sign; if the extra is absent, 0
            // is shown.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            batteryTxt.setText("Battery Level Remaining: " + level + "%");
        }
    };

    /**
     * Destroys the ad objects shared through static fields, so other screens find them null
     * afterwards, and releases the camera if the torch is still on.
     */
    public void onDestroy() {
        if (cam != null) {
            cam.stopPreview();
            cam.release();
            cam = null;
        }
        if (Flash_Silver_CommonUtilities.interstitialAd != null) {
            Flash_Silver_CommonUtilities.interstitialAd.destroy();
            Flash_Silver_CommonUtilities.interstitialAd = null;
        }
        if (Flash_Silver_CommonUtilities.adViewBanner != null) {
            Flash_Silver_CommonUtilities.adViewBanner.destroy();
            Flash_Silver_CommonUtilities.adViewBanner = null;
        }
        unregisterReceiver(mBatInfoReceiver);
        super.onDestroy();
    }

    public void LoadNShowBanner() {
        try {
            // Any failure, such as a missing container, is only logged and leaves the screen
            // without a banner.
            RelativeLayout adView = findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            AdView adViewBanner = new AdView(Flash_Silver_FlashLightActivity.this);
            adViewBanner.setAdSize(AdSize.SMART_BANNER);
            // isTestAdsApp selects the test unit id over the live one.
            adViewBanner.setAdUnitId(Flash_Silver_Gads.isTestAdsApp ? Flash_Silver_Gads.AD_UNIT_ID_banner_TEST : Flash_Silver_Gads.AD_UNIT_ID_banner);
            adView.addView(adViewBanner);
            adViewBanner.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
