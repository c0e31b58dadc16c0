/*
 * Menu screen: the flashlight button opens its screen directly, while the disco, police, emerjency
 * and signal buttons go through an interstitial. Each of those four stores its target in
 * nextActivity and calls ShowInterstitialAds, which either shows a loaded ad and starts the target
 * when the ad closes, or starts the target at once. LoadInterstitialAds reuses an interstitial
 * cached in a static field of Flash_Silver_Gads, or else creates one, loads it and caches it;
 * showing an ad clears that cache. onDestroy destroys the ad objects held in
 * Flash_Silver_CommonUtilities.
 */
package com.quadavan.color.dancing.light;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import viewhelper.Flash_Silver_CommonUtilities;
import viewhelper.Flash_Silver_Gads;

public class Flash_Silver_MainActivity extends AppCompatActivity {
    private Button flashlight;
    private Button disco;
    private Button police;
    private Button emerjency;
    private Button signal;
    AdRequest adRequest = null;
    /**
     * Created unconfigured in onCreate so ShowInterstitialAds always has an object to query;
     * LoadInterstitialAds replaces it when ads are on.
     */
    InterstitialAd interstitialAd;
    /**
     * Target of the last button tap, read when the ad closes or when no ad is ready.
     */
    Intent nextActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_silver_activity_main);
        AudienceNetworkAds.initialize(this);
        try {
            interstitialAd = new InterstitialAd(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Flash_Silver_CommonUtilities.AdsStatus && Flash_Silver_CommonUtilities.isOnline(this)) {
            MobileAds.initialize(this, Flash_Silver_Gads.AD_UNIT_APP_ID);
            try {
                adRequest = new AdRequest.Builder().build();
            } catch (Exception e) {
            }
            LoadInterstitialAds();
        }
        flashlight = findViewById(R.id.flashlight);
        disco = findViewById(R.id.disco);
        police = findViewById(R.id.police);
        emerjency = findViewById(R.id.emerjency);
        signal = findViewById(R.id.signal);
        flashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the only button that opens its screen without going through the
                // interstitial.
                Intent intent = new Intent(Flash_Silver_MainActivity.this, Flash_Silver_FlashLightActivity.class);
                startActivity(intent);
            }
        });
        disco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextActivity = new Intent(Flash_Silver_MainActivity.this, Flash_Silver_DiscoActivity.class);
                ShowInterstitialAds();
            }
        });

        police.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextActivity = new Intent(Flash_Silver_MainActivity.this, Flash_Silver_PoliceActivity.class);
                ShowInterstitialAds();
            }
        });

        emerjency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextActivity = new Intent(Flash_Silver_MainActivity.this, Flash_Silver_EmerjencyActivity.class);
                ShowInterstitialAds();
            }
        });
        signal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextActivity = new Intent(Flash_Silver_MainActivity.this, Flash_Silver_SignalActivity.class);
                ShowInterstitialAds();
            }
        });

        // Banner setup depends on connectivity alone.
        if (Flash_Silver_CommonUtilities.isOnline(this)) {
            try {
                Flash_Silver_CommonUtilities.GetBannerAds(this);
            } catch (Exception e) {
            }
        }

    }
    /**
     * Does nothing while adRequest is null. A cached ad from another screen is reused as is;
     * otherwise a new one gets the test or live unit id, starts loading and is stored in the
     * cache.
     */
    public void LoadInterstitialAds() {
        try {
            if (adRequest != null) {
                interstitialAd = Flash_Silver_Gads.interstitialAd;
                if (interstitialAd == null) {
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(Flash_Silver_Gads.isTestAdsApp ? Flash_Silver_Gads.AD_UNIT_ID_full_TEST : Flash_Silver_Gads.AD_UNIT_ID_full);
                    interstitialAd.loadAd(adRequest);
                    Flash_Silver_Gads.interstitialAd = interstitialAd;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ShowInterstitialAds() {
        try {
            // An ad that has not finished loading goes to the else branch, so the screen opens
            // with no delay.
            if (interstitialAd.isLoaded() && interstitialAd != null) {
                interstitialAd.show();
                // Only the close listener starts the target, so the next screen appears after the
                // ad is dismissed.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        StartActivity();
                    }
                });
                // Clearing the cache makes the next LoadInterstitialAds call build and load a new
                // ad rather than take this one.
                Flash_Silver_Gads.interstitialAd = null;
            } else {
                StartActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depends on a button tap having set nextActivity first.
     */
    public void StartActivity() {
        startActivity(nextActivity);
    }
    public void onDestroy() {
        // Destroys the shared interstitial and banner and nulls their static fields, so other
        // screens find them gone afterwards.
        if (Flash_Silver_CommonUtilities.interstitialAd != null) {
            Flash_Silver_CommonUtilities.interstitialAd.destroy();
            Flash_Silver_CommonUtilities.interstitialAd = null;
        }
        if (Flash_Silver_CommonUtilities.adViewBanner != null) {
            Flash_Silver_CommonUtilities.adViewBanner.destroy();
            Flash_Silver_CommonUtilities.adViewBanner = null;
        }
        super.onDestroy();
    }
}
