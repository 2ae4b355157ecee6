package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.rest.model;

import java.util.List;

/**
 * The in-house ad server's answer for the home screens: the circle ads.
 */
public class HomeAdsData {
    private List<AdsSubData> advDetailCircleAds;

    public List<AdsSubData> getAdvDetailCircleAds() {
        return advDetailCircleAds;
    }

    public static class AdsSubData {
        private String appLink;
        private String appIcon;

        public String getAppLink() {
            return appLink;
        }

        public String getAppIcon() {
            return appIcon;
        }
    }
}
