package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.adsconfig;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for the ad networks (AdMob, Facebook Audience Network, StartApp), which cannot be
 * reached here: every load reports its failure to its listener, so the callers' fallbacks run,
 * and every banner is an empty container that takes no room.
 */
public class AdsConfig {
    /** Alternates 0, 1 between the AdMob interstitial and an in-house full-screen ad. */
    public static int amqct = 0;
    /** Counts 1, 2, 3 through the in-house full-screen ads. */
    public static int fullqctAdCount = 1;
    /** Index of the circle ad shown in My Creations. */
    public static int blinkAdsCountnew = 0;

    /** AdMob's "no fill" error code. */
    private static final int ERROR_CODE_NO_FILL = 3;

    public static void setAdmobInterstitial(AdListener listener) {
        listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
    }

    public static View setFbBanner(Context context, com.facebook.ads.AdListener listener) {
        listener.onError(null, new AdError());
        return new FrameLayout(context);
    }

    public static View setAdmobBanner(Context context, AdListener listener) {
        listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        return new FrameLayout(context);
    }

    public static View setStartAppBanner(Context context) {
        return new FrameLayout(context);
    }
}
