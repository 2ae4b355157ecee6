/*
 * Tests saving Four's mosaic and what follows: one PNG written to "Mosaic Photo Collage" on
 * external storage, its media row and scan broadcast, the start of Share_Activity online and
 * offline, and Share_Activity's buttons that send the saved file to named apps or to any app.
 * Connectivity is set through HostStandIns.setOnline before each flow; online, the save passes
 * through an interstitial whose load AdsConfig reports as failed and still reaches Share_Activity.
 * savedAndShared saves once online and builds Share_Activity from the intent Four started, so
 * share tests see the file and Glob.uri the save left.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.adsconfig.AdsConfig;
import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.receiver.ConnectivityChangeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Saving the mosaic and sharing it: Four's save, Share_Activity, the ad flow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveAndShareTest {
    /**
     * The provider's rows map ids to file paths; setting denied makes the save go on without a
     * media row.
     */
    private HostStandIns.MediaProvider media;

    @Before
    public void pickTwoImages() throws Exception {
        media = HostStandIns.MediaProvider.install();
        // Static, so set afresh each test to the two images Four builds from.
        Glob.imagelist = new String[]{
                HostStandIns.image("red.png", Color.RED), HostStandIns.image("blue.png", Color.BLUE)};
    }

    @Test
    public void offlineSaveWritesPictureAndOpensShare() {
        // Offline, so the save takes no ad step before opening Share_Activity.
        HostStandIns.setOnline(false);
        Four four = Robolectric.setupActivity(Four.class);
        four.findViewById(R.id.btn_save).performClick();

        File[] saved = new File(Environment.getExternalStorageDirectory(), "Mosaic Photo Collage").listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options png = new BitmapFactory.Options();
        png.inJustDecodeBounds = true;
        // Decoding bounds only reads the header, enough to get the mime type without loading the
        // pixels.
        BitmapFactory.decodeFile(saved[0].getPath(), png);
        assertEquals("image/png", png.outMimeType);
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        // Glob.uri is the new media row's content Uri; its id leads to the saved file's path, and
        // that file is not empty.
        assertTrue(new File(media.rows.get(ContentUris.parseId(Glob.uri))).length() > 0);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the media scan for the saved file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertStarted(four, Share_Activity.class);
    }

    @Test
    public void saveWithoutGalleryAccessStillWritesPictureAndOpensShare() {
        HostStandIns.setOnline(false);
        media.denied = true;
        Four four = Robolectric.setupActivity(Four.class);
        four.findViewById(R.id.btn_save).performClick();
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Mosaic Photo Collage").listFiles().length);
        // Without gallery access there is no media row, so Glob.uri stays null, yet the file and
        // Share_Activity still appear.
        assertNull(Glob.uri);
        assertStarted(four, Share_Activity.class);
    }

    @Test
    public void onlineSavesOpenShareAfterFailedInterstitialThenDirectly() {
        HostStandIns.setOnline(true);
        // amqct is static and changes between saves, so it is reset to 0; the first save then goes
        // through the interstitial, whose failed load still opens Share_Activity, and the second
        // opens it directly.
        AdsConfig.amqct = 0;
        Four four = Robolectric.setupActivity(Four.class);
        four.findViewById(R.id.btn_save).performClick();
        assertStarted(four, Share_Activity.class);
        four.findViewById(R.id.btn_save).performClick();
        assertStarted(four, Share_Activity.class);
    }

    @Test
    public void receiverFollowsConnectivity() {
        HostStandIns.setOnline(true);
        // isConnected follows whatever setOnline last set.
        assertTrue(ConnectivityChangeReceiver.isConnected());
        HostStandIns.setOnline(false);
        assertFalse(ConnectivityChangeReceiver.isConnected());
    }

    @Test
    public void shareShowsSavedPictureWithBannerFallbackAndGoesHomeOrBack() {
        Share_Activity share = savedAndShared();
        assertNotNull(((ImageView) share.findViewById(R.id.main)).getDrawable());
        // adView holds three children even though every banner load fails.
        assertEquals(3, ((ViewGroup) share.findViewById(R.id.adView)).getChildCount());

        share.findViewById(R.id.home).performClick();
        assertStarted(share, MainActivity.class);
        share.onBackPressed();
        // Home starts MainActivity; back finishes Share_Activity.
        assertTrue(share.isFinishing());
    }

    @Test
    public void installedAppGetsSavedFile() throws Exception {
        // Each row holds a package, the middle of the handler's class name, and the label used in
        // the toast.
        String[][] apps = {{"com.facebook.katana", "facebook", "Facebook"},
                {"com.instagram.android", "instagram", "Instagram"}, {"com.twitter.android", "twitter", "Twitter"}};
        int[] buttons = {R.id.img_fb, R.id.img_instagram, R.id.img_twitter};
        Share_Activity share = savedAndShared();
        File saved = new File(Environment.getExternalStorageDirectory(), "Mosaic Photo Collage").listFiles()[0];
        for (int i = 0; i < apps.length; i++) {
            // For Facebook this installs com.facebook.katana.facebookShareHandler, and the click
            // must reach exactly that component with the saved file's Uri and the toast "Share
            // With Facebook".
            ComponentName handler = HostStandIns.installShareApp(apps[i][0], apps[i][0] + "." + apps[i][1] + "ShareHandler");
            share.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(handler, sent.getComponent());
            assertEquals(Uri.fromFile(saved), sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("Share With " + apps[i][2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void missingAppIsToldAndInstagramTwitterNeedNetwork() throws Exception {
        Share_Activity share = savedAndShared();
        share.findViewById(R.id.img_fb).performClick();
        assertEquals("Facebook is not installed...", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.img_twitter).performClick();
        assertEquals("Twitter is not installed...", ShadowToast.getTextOfLatestToast());

        HostStandIns.installShareApp("com.instagram.android", "com.instagram.share.instagramShareHandler");
        // Instagram is installed but this activity's ConnectivityManager has no active network, so
        // the click must start nothing.
        shadowOf((ConnectivityManager) share.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        share.findViewById(R.id.img_instagram).performClick();
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void moreSendsPictureToAnyApp() {
        Share_Activity share = savedAndShared();
        share.findViewById(R.id.img_more).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // No component, so the system lets the user choose any app; the stream is the media Uri
        // from the save.
        assertNull(sent.getComponent());
        assertEquals(Glob.uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private Share_Activity savedAndShared() {
        // Online, so the save goes through the ad step as it does with a network.
        HostStandIns.setOnline(true);
        Four four = Robolectric.setupActivity(Four.class);
        four.findViewById(R.id.btn_save).performClick();
        return Robolectric.buildActivity(Share_Activity.class, shadowOf(four).getNextStartedActivity()).setup().get();
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // Takes the next started activity off the queue, so each call checks one start.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
