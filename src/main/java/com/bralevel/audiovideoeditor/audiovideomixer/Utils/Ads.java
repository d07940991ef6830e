package com.bralevel.audiovideoeditor.audiovideomixer.Utils;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the Google ad calls: that SDK is not served here and ad services are not rebuilt.
 * No ad is ever served: google_unifiedNativeAd stays null, the ad slots stay empty, and the
 * full-screen and banner calls show nothing.
 */
public class Ads {
    public static Object google_unifiedNativeAd = null;

    public static void showGoogleNativeAds(Activity activity, LinearLayout adLayout) {
    }

    public static void ShowFullscreen(Context context) {
    }

    public static void bannerAdLoadGoogle(Context context, LinearLayout adLayout) {
    }
}
