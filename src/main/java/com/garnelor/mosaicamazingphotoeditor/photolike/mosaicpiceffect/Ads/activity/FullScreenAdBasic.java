package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for an in-house full-screen ad: with no ad server it has nothing to show and finishes
 * at once, so its caller moves on.
 */
public class FullScreenAdBasic extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
