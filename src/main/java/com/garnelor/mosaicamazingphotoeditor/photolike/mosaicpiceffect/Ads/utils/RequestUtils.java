package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RequestUtils {

    /** Opens the link, such as an advertised app's store page. */
    public static void selectRateUs(Context context, String link) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
