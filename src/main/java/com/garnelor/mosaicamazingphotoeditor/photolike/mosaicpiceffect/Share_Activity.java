/*
 * Displays the image at Glob.uri and shares a saved image through Facebook, Instagram, Twitter or
 * any app that accepts a send. img_share_click takes clicks from the share icons and dispatches on
 * view id. It checks that the target app is installed (and, for Instagram and Twitter, that a
 * network is active), builds an ACTION_SEND for the file named by Glob.pass_st or Glob.pass_st1,
 * and aims it at the first resolved activity whose class name contains the app's word. The banner
 * on each onStart follows the same Facebook, AdMob, StartApp fallback as the gallery screen.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.adsconfig.AdsConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Iterator;

public class Share_Activity extends Activity {
    ImageView home, main;
    /**
     * These four fields hold only the last share attempt; each branch of img_share_click rebuilds
     * them before use.
     */
    private ActivityInfo activity;
    private ComponentName name1;
    private Intent shareIntent;
    private Uri screenshotUri;
    private RelativeLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adView = (RelativeLayout) findViewById(R.id.adView);
        home = (ImageView) findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity on top of this task without finishing this screen.
                Intent i = new Intent(Share_Activity.this, MainActivity.class);
                startActivity(i);
            }
        });
        main = (ImageView) findViewById(R.id.main);
        try {
            // Glob.uri was set by the caller before this activity started; a failure to load it is
            // printed and leaves the image empty.
            main.setImageURI(Glob.uri);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every start so returning here does not stack a second banner.
        adView.removeAllViews();
        loadBannerAd(true, false, false);

    }

    // Custom method to load banner ad
    private void loadBannerAd(boolean fb, final boolean admob, final boolean startApp) {
        // Same single-flag chain as the gallery screen: a Facebook error retries with AdMob, an
        // AdMob failure retries with StartApp, and an exception hides the container.
        try {
            if (fb) {
                adView.addView(AdsConfig.setFbBanner(Share_Activity.this, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad failed to load
                        loadBannerAd(false, true, false);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ad loaded callback

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                }));
            } else if (admob) {
                adView.addView(AdsConfig.setAdmobBanner(Share_Activity.this, new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        loadBannerAd(false, false, true);
                    }
                }));
            }
            else if (startApp) {
                adView.addView(AdsConfig.setStartAppBanner(Share_Activity.this));
            }

        } catch (Exception e) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * getPackageInfo throws when the package is absent, so any exception, not only a missing
     * package, counts as not installed.
     */
    private boolean isInstalled(String str) {
        try {
            getPackageManager().getPackageInfo(str, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Handles the share icons by view id; every case returns, so the switch never falls through.
     * Each named-app case reports a missing app with a toast, but returns silently when no
     * activity matches or an exception occurs.
     */
    public void img_share_click(View view) {
        Intent intent;
        Iterator<ResolveInfo> it;
        switch (view.getId()) {
            case R.id.img_fb:
                // Unlike the Instagram and Twitter cases, this case does not check isOnline first.
                if (isInstalled("com.facebook.katana")) {
                    try {
                        // From the gallery screen, pass_st and pass_st1 hold the same path, so
                        // either branch sends that file; the choice only matters when they differ.
                        if (Glob.bitmap == null) {
                            this.screenshotUri = Uri.fromFile(new File(Glob.pass_st1));

                        } else {
                            this.screenshotUri = Uri.fromFile(new File(Glob.pass_st));
                        }
                        this.shareIntent = new Intent(Intent.ACTION_SEND);
                        this.shareIntent.setType("image/png/*");
                        this.shareIntent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                        this.shareIntent.putExtra(Intent.EXTRA_STREAM, this.screenshotUri);
                        // Matching is on the activity class name, not the package, and the first
                        // hit in the resolver's order wins.
                        it = view.getContext().getPackageManager().queryIntentActivities(this.shareIntent, 0).iterator();
                        while (it.hasNext()) {
                            ResolveInfo resolveInfo = it.next();
                            if (resolveInfo.activityInfo.name.contains("facebook")) {
                                this.activity = resolveInfo.activityInfo;
                                this.name1 = new ComponentName(this.activity.applicationInfo.packageName, this.activity.name);
                                // setComponent makes the intent explicit; setFlags replaces any
                                // earlier flags, and NEW_TASK starts the target in its own task.
                                this.shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                this.shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                this.shareIntent.setComponent(this.name1);
                                Toast.makeText(getApplicationContext(), "Share With Facebook", Toast.LENGTH_SHORT).show();
                                view.getContext().startActivity(this.shareIntent);
                                return;
                            }
                        }
                        // Reached when no resolved activity matched; nothing is shown to the user.
                        return;
                    } catch (Exception e) {
                        return;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Facebook is not installed...", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.img_instagram:
                // When offline this case returns with no message.
                if (isOnline()) {
                    if (isInstalled("com.instagram.android")) {
                        try {
                            if (Glob.bitmap == null) {
                                this.screenshotUri = Uri.fromFile(new File(Glob.pass_st1));
                            } else {
                                this.screenshotUri = Uri.fromFile(new File(Glob.pass_st));
                            }
                            this.shareIntent = new Intent(Intent.ACTION_SEND);
                            this.shareIntent.setType("image/png/*");
                            this.shareIntent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                            this.shareIntent.putExtra(Intent.EXTRA_STREAM, this.screenshotUri);
                            it = view.getContext().getPackageManager().queryIntentActivities(this.shareIntent, 0).iterator();
                            while (it.hasNext()) {
                                ResolveInfo resolveInfo = it.next();
                                if (resolveInfo.activityInfo.name.contains("instagram")) {
                                    this.activity = resolveInfo.activityInfo;
                                    this.name1 = new ComponentName(this.activity.applicationInfo.packageName, this.activity.name);
                                    this.shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    // RESET_TASK_IF_NEEDED is added here and in the Twitter case,
                                    // but not for Facebook.
                                    this.shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    this.shareIntent.setComponent(this.name1);
                                    Toast.makeText(getApplicationContext(), "Share With Instagram", Toast.LENGTH_SHORT).show();
                                    view.getContext().startActivity(this.shareIntent);
                                    return;
                                }
                            }
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Instagram is not installed...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }
            case R.id.img_more:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_STREAM, Glob.uri);
                startActivity(intent);
                return;
            case R.id.img_twitter:
                if (isOnline()) {
                    if (isInstalled("com.twitter.android")) {
                        try {
                            if (Glob.bitmap == null) {
                                this.screenshotUri = Uri.fromFile(new File(Glob.pass_st1));
                            } else {
                                this.screenshotUri = Uri.fromFile(new File(Glob.pass_st));
                            }
                            this.shareIntent = new Intent(Intent.ACTION_SEND);
                            this.shareIntent.setType("image/png/*");
                            this.shareIntent.putExtra(Intent.EXTRA_SUBJECT, (String) view.getTag(R.string.app_name));
                            this.shareIntent.putExtra(Intent.EXTRA_STREAM, this.screenshotUri);
                            it = view.getContext().getPackageManager().queryIntentActivities(this.shareIntent, 0).iterator();
                            while (it.hasNext()) {
                                ResolveInfo resolveInfo = it.next();
                                if (resolveInfo.activityInfo.name.contains("twitter")) {
                                    this.activity = resolveInfo.activityInfo;
                                    this.name1 = new ComponentName(this.activity.applicationInfo.packageName, this.activity.name);
                                    this.shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    this.shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    this.shareIntent.setComponent(this.name1);
                                    Toast.makeText(getApplicationContext(), "Share With Twitter", Toast.LENGTH_SHORT).show();
                                    view.getContext().startActivity(this.shareIntent);
                                    return;
                                }
                            }
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Twitter is not installed...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    return;
                }
            // Clicks from any other view id are ignored.
            default:
                return;
        }
    }

    /**
     * Saves Glob.bitmap into the MediaStore first, because getImageUri replaces Glob.uri with the
     * new content URI, and that URI is what the send then carries.
     */
    protected void shareimg() {
        getImageUri(getApplicationContext(), Glob.bitmap);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "Share image using");
        intent.putExtra(Intent.EXTRA_STREAM, Glob.uri);
        intent.setType("image/*");
        startActivity(intent);
    }

    /**
     * Returns the same value it stores in Glob.uri, so the caller and later readers of Glob.uri
     * see one result; insertImage gets the title "Title" and no description.
     */
    public Uri getImageUri(Context context, Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        // insertImage gives null when the insert fails, and Glob.uri is then null too.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "Title", null);
        Glob.uri = path == null ? null : Uri.parse(path);
        return Glob.uri;
    }

    /**
     * True while the active default network is connected or connecting; no active network, or any
     * exception from the lookup, gives false.
     */
    public boolean isOnline() {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Finishes directly, which returns to whatever is below in the task, such as the gallery
     * screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
