package com.zallarel.lottiescript.utlity;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads a banner ad into a screen's AdView.
 */
public class BannerAds {

    public static BannerAds build(AdView adView, Context context) {
        adView.loadAd(new AdRequest.Builder().build());
        return new BannerAds();
    }
}
