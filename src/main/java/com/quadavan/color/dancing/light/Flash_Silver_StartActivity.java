/*
 * Launch screen with an auto-advancing image pager, a grid of other apps, and buttons to continue,
 * rate, share and open a privacy page. onCreate binds views through findid, prepares an
 * interstitial the same way as the menu screen, fills the grid from the app list in
 * Flash_Silver_CommonUtilities and the pager from slider_list, then schedules SliderTimer. The
 * start button stores the menu intent in nextActivity and goes through ShowInterstitialAds, which
 * opens it at once or after the ad closes. onDestroy cancels the timer, and the back key leads to
 * the exit screen.
 */
package com.quadavan.color.dancing.light;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

import viewhelper.Flash_Silver_AppList;
import viewhelper.Flash_Silver_CommonUtilities;
import viewhelper.Flash_Silver_ExitActivity;
import viewhelper.Flash_Silver_Gads;

public class Flash_Silver_StartActivity extends AppCompatActivity {
    private Button start;
    private Button share;
    private Button rate;
    private Button privacy;
    private GridView grid_view;
    /**
     * Bound in findid; SliderTimer reads its current item and moves it.
     */
    ViewPager viewPage;
    /**
     * Slide order for the pager. SliderTimer wraps around using this array's length.
     */
    public static int[] slider_list = {R.drawable.b1,R.drawable.b2,R.drawable.b3};
    /**
     * Null unless ads are on and the device is online; LoadInterstitialAds does nothing while it
     * stays null.
     */
    AdRequest adRequest = null;
    Intent nextActivity;
    InterstitialAd interstitialAd;
    Timer sliderTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_silver_activity_start);
        // Must run before the pager adapter is set below, because it is what binds viewPage.
        findid();
        try {
            // This unloaded instance lets ShowInterstitialAds open the menu directly when ads are
            // off or no request was built.
            interstitialAd = new InterstitialAd(Flash_Silver_StartActivity.this);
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
         grid_view = findViewById(R.id.grid_view);
        // The adapter reads the shared list on each call, so the grid shows whatever that list
        // holds when it lays out.
        CustomGrid adapter = new CustomGrid(Flash_Silver_StartActivity.this);
        grid_view.setAdapter(adapter);
        // Gets the same slider_list array whose length SliderTimer uses to wrap around.
        Flash_Silver_ImageAdapter sliderAdapter = new Flash_Silver_ImageAdapter (Flash_Silver_StartActivity.this, slider_list);
        viewPage.setAdapter(sliderAdapter);
        // The first advance comes after 2 s and the next ones every 4 s. Timer runs on its own
        // thread, so SliderTimer posts page changes to the UI thread. onDestroy cancels it.
        sliderTimer = new Timer();
        sliderTimer.scheduleAtFixedRate(new SliderTimer(), 2000, 4000);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActivity = new Intent(Flash_Silver_StartActivity.this, Flash_Silver_MainActivity.class);
                // The menu opens right away if no ad is loaded, otherwise once the ad is closed.
                ShowInterstitialAds();
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The store link is built from this app's own package name, so it follows whatever
                // id the app is installed under.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The shared text is the app name plus the store page for this package; the
                // chooser lets the user pick the receiving app.
                String strShareLink = getString(R.string.app_name) + " developed by https://play.google.com/store/apps/details?id=" + getPackageName() + ": \n\n";
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, strShareLink);
                    startActivity(Intent.createChooser(shareIntent, "Share link!"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserPrivacy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/"));
                startActivity(browserPrivacy);
            }
        });
    }

    /**
     * Shares its static cache in Flash_Silver_Gads with the menu screen, so an ad loaded here but
     * not shown is picked up there without a new load.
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
            // If no ad is loaded yet, the else branch opens the menu immediately instead of
            // waiting for one.
            if (interstitialAd.isLoaded() && interstitialAd != null) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        StartActivity();
                    }
                });
                // Clearing the cache after a show makes the menu's LoadInterstitialAds load a
                // fresh ad instead of reusing this one.
                Flash_Silver_Gads.interstitialAd = null;
            } else {
                StartActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * nextActivity is set by the start button before this is reached.
     */
    public void StartActivity() {
        startActivity(nextActivity);
    }

    @Override
    protected void onDestroy() {
        sliderTimer.cancel();
        super.onDestroy();
    }
    /**
     * Back opens the exit screen instead of simply leaving, and finishing this screen keeps it out
     * of the back stack behind that screen.
     */
    public void onBackPressed() {
        startActivity(new Intent(Flash_Silver_StartActivity.this,Flash_Silver_ExitActivity.class));
        finish();
        super.onBackPressed();
    }
    /**
     * Grid adapter over Flash_Silver_CommonUtilities.arrSpecialAppList; each cell shows a title
     * and an image and opens that app's store page when tapped.
     */
    public class CustomGrid extends BaseAdapter {
        private Context mContext;
        public CustomGrid(Context c) {
            mContext = c;
        }
        /**
         * The cell count follows the shared list's size each time the grid asks; an empty list
         * gives an empty grid.
         */
        public int getCount() {
            return Flash_Silver_CommonUtilities.arrSpecialAppList.size();
        }
        /**
         * getView looks entries up by position itself, so getItem and getItemId only return fixed
         * values.
         */
        public Object getItem(int position) {
            return null;
        }
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // A new cell is inflated on every call rather than reusing convertView, so each cell's
            // views and click handler are built fresh.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
            final Flash_Silver_AppList app = Flash_Silver_CommonUtilities.arrSpecialAppList.get(position);
            View grid = inflater.inflate(R.layout.flash_silver_helper_adaper_gridview, null);
            TextView txt_title = grid.findViewById(R.id.txt_title);
            ImageView imageView = grid.findViewById(R.id.iv);
            // The package name is kept as the view's tag and read back in the click handler to
            // build the store URI.
            grid.setTag(app.getPackageName());
            grid.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .setData(Uri.parse("market://details?id=" + v.getTag()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            });
            txt_title.setText(app.getTitle());
            // Picasso fetches the image path in the background and sets it on this cell's
            // ImageView once loaded.
            Picasso.
                    with(mContext)
                    .load(app.getImgPath())
                    .into(imageView);
            return grid;
        }
    }
    /**
     * Binds the buttons and the pager; the grid view is bound separately in onCreate.
     */
    private void findid() {
        start = findViewById(R.id.start);
        share = findViewById(R.id.share);
        rate = findViewById(R.id.rate);
        privacy = findViewById(R.id.privacy);
        viewPage = findViewById(R.id.viewPage);
    }
    /**
     * Timer task that moves the pager forward one page at a time and wraps back to the first page
     * after the last.
     */
    private class SliderTimer extends TimerTask {
        @Override
        public void run() {
            Flash_Silver_StartActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With three slides, items 0 and 1 advance to 1 and 2; at item 2, which equals
                    // length minus 1, the pager returns to 0.
                    if (viewPage.getCurrentItem() < slider_list.length - 1) {
                        viewPage.setCurrentItem(viewPage.getCurrentItem() + 1);
                    } else
                        viewPage.setCurrentItem(0);
                }
            });

        }
    }
}
