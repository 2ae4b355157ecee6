/*
 * Keeps one flag for the whole process saying whether the active network is connected, and sets it
 * again on each broadcast this receiver gets. isConnected only reads that flag, so it stays false
 * until the first broadcast arrives.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows connectivity broadcasts and records whether the active network is connected.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {
    private static boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network gives a null info, which counts as offline just like a network that is
        // present but not connected.
        connected = info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return connected;
    }
}
