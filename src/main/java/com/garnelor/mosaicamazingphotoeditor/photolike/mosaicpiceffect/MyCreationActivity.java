/*
 * Lists every file directly inside a folder named Glob.app_name at the external storage root as a
 * grid, and opens Share_Activity for a tapped file after putting its path, decoded bitmap and file
 * URI into Glob's static fields. onCreate builds the adapter over imageList, fills it from the
 * folder, then shows emptyView only if nothing was added. A pulsing promo image steps through the
 * circle-ad list using the shared index AdsConfig.blinkAdsCountnew on each onResume and each tap.
 * Each onStart rebuilds the banner, falling back from Facebook to AdMob to StartApp as each fails
 * to load.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.adsconfig.AdsConfig;
import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.receiver.ConnectivityChangeReceiver;
import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.utils.RequestUtils;
import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.utils.UpdateUtils;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends Activity implements View.OnClickListener {
    GridView gridView1;
    /**
     * File name for mFileTemp, which lands at the external storage root when that storage is
     * mounted and in the app's internal files directory otherwise.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    Mycreation_Adapter imageAdapter;
    ArrayList<String> imageList;
    TextView emptyView;
    private File mFileTemp;
    private Bitmap bm;

    private ImageView imgAd;
    private RelativeLayout llAdView;
    private RelativeLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        adView = (RelativeLayout) findViewById(R.id.adView);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        emptyView = (TextView) findViewById(R.id.img_mycreation);

        imageList = new ArrayList<>();
        gridView1 = (GridView) findViewById(R.id.grv_mycreation);
        // ArrayAdapter keeps the very list it is given, so the adapter's add below appends to
        // imageList and the isEmpty check afterwards sees the loaded rows.
        imageAdapter = new Mycreation_Adapter(this, R.layout.grid_mycreation_gridadpater, imageList);
        imageAdapter.notifyDataSetChanged();
        gridView1.setAdapter(imageAdapter);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            this.mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        this.gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(MyCreationActivity.this.getApplicationContext(), Share_Activity.class);
                // Decodes the whole file on the UI thread; BitmapFactory returns null for a file
                // it cannot decode, and that null is then what Glob.bmp1 receives.
                bm = BitmapFactory.decodeFile(imageList.get(position));
                Glob.bmp1 = bm;
                // pass_st and pass_st1 get the same path, so Share_Activity picks this file
                // whichever of them it reads, while Glob.uri is what it displays.
                Glob.pass_st = Glob.pass_st1 = imageList.get(position);
                Glob.uri = Uri.fromFile(new File(Glob.pass_st));
                // If a Share_Activity is already in this task, everything above it is cleared
                // before it is shown.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MyCreationActivity.this.startActivity(intent);
            }
        });

        try {
            // mkdirs creates the folder on first run and just returns false when it already
            // exists. listFiles gives null when the folder cannot be read, and the null check
            // treats that as an empty gallery. Subdirectories are skipped, and files are added in
            // whatever order listFiles returns, with no sorting or type filter. Any exception ends
            // the scan silently and keeps the rows added so far.
            File f = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/" + Glob.app_name);
            f.mkdirs();
            File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Glob.app_name);
            File[] filelist = mydir.listFiles();
            if (filelist != null) {
                for (File f2 : filelist) {
                    if (!f2.isDirectory()) {
                        this.imageAdapter.add(f2.getAbsolutePath());
                    }
                }
            }
        } catch (Exception e) {
        }
        // Visibility is set only here, from the list as it was loaded.
        if(imageList.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }

        final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        final Animation zoomInImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);
        llAdView = (RelativeLayout) findViewById(R.id.llAdView);
        imgAd = (ImageView) findViewById(R.id.imgAd);
        imgAd.setOnClickListener(this);
        // The two listeners below restart each other: when zoom-in ends, zoom-out starts, and the
        // reverse, so llAdView pulses for as long as the screen lives. They are attached right
        // after this call, before the first animation can finish.
        llAdView.startAnimation(zoomInImgAnimation);

        zoomInImgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(zoomOutImgAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        zoomOutImgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(zoomInImgAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Opens the app link of the circle ad at the current shared index, then steps the index on and
     * wraps it to 0 at the list size; with three ads, index 2 becomes 3 and is reset to 0.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgAd) {
            RequestUtils.selectRateUs(this, UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppLink());
            AdsConfig.blinkAdsCountnew++;
            if (AdsConfig.blinkAdsCountnew == UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
                AdsConfig.blinkAdsCountnew = 0;
            }
        }
    }

    /**
     * Steps the index before loading, so each call shows the next ad: with two ads and index 0 it
     * shows ad 1, and the following call wraps 2 to 0. The icon URL is the fixed server prefix
     * plus the ad's icon name, and Glide fetches it into imgAd in the background.
     */
    private void showBlinkingAds() {
        AdsConfig.blinkAdsCountnew++;
        if (AdsConfig.blinkAdsCountnew == UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
            AdsConfig.blinkAdsCountnew = 0;
        }

        llAdView.setVisibility(View.VISIBLE);
        String imagepath = "http://adserver.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppIcon();
        Glide.with(getApplicationContext()).load(imagepath).into(imgAd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The promo shows only when a connection is reported and the circle-ad list exists and
            // is non-empty; otherwise it is hidden. Any exception from these checks is swallowed
            // and leaves the visibility as it was.
            if (ConnectivityChangeReceiver.isConnected()) {
                if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() > 0) {
                    showBlinkingAds();
                } else {
                    llAdView.setVisibility(View.GONE);
                }
            } else {
                llAdView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared first because onStart runs again on every return to this screen, and each load
        // adds another banner view.
        adView.removeAllViews();
        loadBannerAd(true, false,false);

    }

    // Custom method to load banner ad
    private void loadBannerAd(boolean fb, final boolean admob, final boolean startApp) {
        // Only the first true flag is used, in the order fb, admob, startApp. Each failure
        // callback calls back in with the next flag, which gives the chain Facebook, AdMob,
        // StartApp, with no fallback after StartApp. An exception while building a banner hides
        // the whole container instead.
        try {
            if (fb) {
                adView.addView(AdsConfig.setFbBanner(MyCreationActivity.this, new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad failed to load
                        loadBannerAd(false,true,false);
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
                adView.addView(AdsConfig.setAdmobBanner(MyCreationActivity.this, new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Code to be executed when an ad request fails.
                        loadBannerAd(false,false,true);
                    }
                }));
            }
            else if(startApp){
                adView.addView(AdsConfig.setStartAppBanner(MyCreationActivity.this));
            }

        } catch (Exception e) {
            adView.setVisibility(View.GONE);
        }
    }

}
