/*
 * Holds AdMob settings in static fields: ad unit ids for banner and interstitial ads, separate
 * test values, a test flag, and slots for one shared interstitial and one banner view. It contains
 * no logic.
 */
package viewhelper;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Flash_Silver_Gads {

    public static String AD_UNIT_APP_ID = "YOUR_ADMOB_APP_ID";
    public static String AD_UNIT_ID_banner = "YOUR_ADMOB_BANNER_ID";
    public static String AD_UNIT_ID_full = "YOUR_ADMOB_INTERSTITIAL_ID";
    // ADMob ads
    public static InterstitialAd interstitialAd;
    public static AdView adView;




    public static String AD_UNIT_APP_ID_Test = "";


    public static String AD_UNIT_ID_banner_TEST = "ca-app-pub-3940256099942544/6300978111";

    public static String AD_UNIT_ID_full_TEST = "ca-app-pub-3940256099942544/1033173712";


    public static boolean isTestAdsApp = false;
}
