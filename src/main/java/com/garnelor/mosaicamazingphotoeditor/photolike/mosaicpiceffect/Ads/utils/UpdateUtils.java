package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.utils;

import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.rest.model.HomeAdsData;

/**
 * Ad data from the in-house ad server. That server is not part of this app, so nothing fills
 * these: they stay null and the screens skip the ads that need them.
 */
public class UpdateUtils {
    public static Object fullAdData;
    public static HomeAdsData homeAdsData;
}
