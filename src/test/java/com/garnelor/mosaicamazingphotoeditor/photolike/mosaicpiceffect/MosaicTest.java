/*
 * Tests the path from Main2's storage permission request, through the Gallery multiple-media
 * picker, to Four's mosaic screen, under Robolectric with native graphics so bitmaps hold real
 * pixels. Before each test, two solid-colour images, red and blue, are written and their paths put
 * in the static Glob.imagelist, which Four turns into its background. Helpers open the picker from
 * Main2, press its done control and hand its result back to Main2 by hand. Another helper reads
 * Four's 1000 x 1000 background bitmap so tests can check pixel colours.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.erikagtierrez.multiple_media_picker.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Picking photos and building the mosaic: Main2, the picker, Four. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicTest {
    /**
     * Paths of the two images written before each test; later assertions compare them as strings
     * with what the picker and Four hold.
     */
    private String red;
    private String blue;

    @Before
    public void pickTwoImages() throws Exception {
        // The two paths differ in folder and in extension (png, jpg), so the picker's count of 2
        // below covers both kinds.
        red = HostStandIns.image("DCIM/red.png", Color.RED);
        blue = HostStandIns.image("blue.jpg", Color.BLUE);
        // Glob.imagelist is static and outlives each test, so it is set here to exactly these two
        // paths and nothing from an earlier test leaks in.
        Glob.imagelist = new String[]{red, blue};
    }

    @Test
    public void main2AsksForStorageOnlyWhenNotGranted() {
        // No permission is granted yet, so Main2's onCreate requests READ_EXTERNAL_STORAGE and the
        // shadow records it.
        Main2 asking = Robolectric.setupActivity(Main2.class);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        // Denied once: the host would now show a rationale, and Main2 still asks.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        // Even with the rationale flag set, a fresh Main2 still records a request, so one denial
        // does not stop it from asking.
        assertNotNull(shadowOf(Robolectric.setupActivity(Main2.class)).getLastRequestedPermission());

        // grantedMain2 grants first; the check runs on that new activity, so requests made by the
        // earlier instances do not count.
        assertNull(shadowOf(grantedMain2()).getLastRequestedPermission());
    }

    @Test
    public void tickingTwoPhotosFillsImagelistAndStartsFour() {
        Main2 main2 = grantedMain2();
        Gallery gallery = openPicker(main2);
        assertEquals("Select media", gallery.getTitle().toString());
        // Child 1 of the picker's root layout is the list and child 0 the done control that done()
        // presses; both helpers rely on that order.
        ListView list = (ListView) pickerLayout(gallery).getChildAt(1);
        assertEquals(2, list.getCount());
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        done(main2, gallery);

        // Compared as sets because the picker's row order need not follow the order the images
        // were written.
        assertEquals(new HashSet<>(Arrays.asList(red, blue)), new HashSet<>(Arrays.asList(Glob.imagelist)));
        assertEquals(Four.class.getName(), shadowOf(main2).getNextStartedActivity().getComponent().getClassName());
        // A second call returns null, so Four was started exactly once.
        assertNull(shadowOf(main2).getNextStartedActivity());
    }

    @Test
    public void emptyPickOrBackStartsNothing() {
        Main2 main2 = grantedMain2();
        // Done with nothing ticked still finishes the picker, since done() asserts isFinishing,
        // but Main2 starts nothing for the empty result.
        done(main2, openPicker(main2));
        assertNull(shadowOf(main2).getNextStartedActivity());

        Gallery gallery = openPicker(main2);
        gallery.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        // The cancelled result carries no data intent, and Main2 must take the null without
        // starting Four.
        shadowOf(main2).receiveResult(gallery.getIntent(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main2).getNextStartedActivity());
    }

    @Test
    public void backgroundIsMosaicOfPickedImagesUnderPhoto() {
        // Four is built directly, so it reads the two paths set in pickTwoImages.
        Four four = Robolectric.setupActivity(Four.class);
        int[] pixels = background(four);
        Set<Integer> colors = new HashSet<>();
        for (int pixel : pixels) {
            colors.add(pixel);
        }
        // The set of distinct pixel colours is exactly red and blue: every cell comes from a
        // picked image and both images are used.
        assertEquals(new HashSet<>(Arrays.asList(Color.RED, Color.BLUE)), colors);

        ImageView photo = four.findViewById(R.id.image);
        assertNotNull(photo.getDrawable());
        // The photo sits over the mosaic at 0.8 alpha before any slider moves.
        assertEquals(0.8f, photo.getAlpha(), 0.001f);
    }

    @Test
    public void undecodablePathLeavesMosaicOfTheOthers() {
        // The second path names no file; Four must skip it, so every pixel comes from the red
        // image.
        Glob.imagelist = new String[]{red, red + ".missing"};
        for (int pixel : background(Robolectric.setupActivity(Four.class))) {
            assertEquals(Color.RED, pixel);
        }
    }

    @Test
    public void opacitySliderSetsPhotoAlpha() {
        Four four = Robolectric.setupActivity(Four.class);
        // The opacity button shows the slider with id seekbar_size and hides the one with id
        // seekBar, which the size test uses the other way round.
        four.findViewById(R.id.btn_opacity).performClick();
        SeekBar slider = four.findViewById(R.id.seekbar_size);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.GONE, four.findViewById(R.id.seekBar).getVisibility());

        // Progress 30 gives alpha 0.3, progress divided by 100, applied as the progress changes
        // without any touch or release.
        slider.setProgress(30);
        assertEquals(0.3f, four.findViewById(R.id.image).getAlpha(), 0.001f);
    }

    @Test
    public void sizeSliderRebuildsMosaicWhenReleased() {
        Four four = Robolectric.setupActivity(Four.class);
        four.findViewById(R.id.btn_size).performClick();
        // Runs whatever the click posted to the main looper before the slider's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar slider = four.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(View.GONE, four.findViewById(R.id.seekbar_size).getVisibility());

        // Dragging to the far right gives 100: 25 x 25 cells of 40 pixels.
        touch(slider, MotionEvent.ACTION_DOWN);
        // A down then an up at the right edge act as a drag and a release, so the rebuild happens
        // on release with progress 100.
        touch(slider, MotionEvent.ACTION_UP);
        assertEquals(100, slider.getProgress());
        assertEquals(25, four.cval);
        // 25 cells a side times 40 pixels a cell gives the 1000-pixel background.
        assertEquals(40, four.dval);
        int[] pixels = background(four);
        for (int top = 0; top < 1000; top += 40) {
            for (int left = 0; left < 1000; left += 40) {
                // Each cell's top-left and bottom-right pixels must match; for the cell at top 40,
                // left 80 that compares index 40*1000+80 with 79*1000+119.
                assertEquals(pixels[top * 1000 + left], pixels[(top + 39) * 1000 + left + 39]);
            }
        }
    }

    @Test
    public void pickedGalleryPictureReplacesPhoto() throws Exception {
        String green = HostStandIns.image("green.png", Color.GREEN);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, green);
        // The media row stores the green file's path in its DATA column, so the content Uri handed
        // back from the pick leads to that file.
        Intent picked = new Intent().setData(HostStandIns.MediaProvider.install()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));

        Four four = Robolectric.setupActivity(Four.class);
        four.findViewById(R.id.btn_image).performClick();
        Intent pick = shadowOf(four).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The pick result is fed back by hand with the green row's Uri as the data.
        shadowOf(four).receiveResult(pick, Activity.RESULT_OK, picked);

        ImageView photo = four.findViewById(R.id.image);
        assertEquals(Color.GREEN, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(5, 5));
    }

    @Test
    public void backOpensHome() {
        Four four = Robolectric.setupActivity(Four.class);
        four.findViewById(R.id.back).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(four).getNextStartedActivity().getComponent().getClassName());
    }

    private static Main2 grantedMain2() {
        // Granted on the application before setup, so Main2's onCreate already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.setupActivity(Main2.class);
    }

    private static Gallery openPicker(Main2 main2) {
        main2.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(main2).getNextStartedActivity();
        // The picker is built from the very intent Main2 started, so it gets whatever extras Main2
        // put in it.
        return Robolectric.buildActivity(Gallery.class, pick).setup().get();
    }

    private static ViewGroup pickerLayout(Gallery gallery) {
        // The first child of the content frame is the picker's own root layout.
        return (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void done(Main2 main2, Gallery gallery) {
        pickerLayout(gallery).getChildAt(0).performClick();
        assertTrue(gallery.isFinishing());
        // The picker's result code and data are delivered to Main2 by hand, with the picker's own
        // intent as the request.
        shadowOf(main2).receiveResult(gallery.getIntent(),
                shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    private static int[] background(Four four) {
        Bitmap background = ((BitmapDrawable) four.findViewById(R.id.bgLayout).getBackground()).getBitmap();
        // The 1000 x 1000 size is asserted first, so index top*1000+left in the returned array
        // addresses a pixel.
        assertEquals(1000, background.getWidth());
        assertEquals(1000, background.getHeight());
        int[] pixels = new int[1000 * 1000];
        background.getPixels(pixels, 0, 1000, 0, 0, 1000, 1000);
        return pixels;
    }

    private static void touch(SeekBar slider, int action) {
        long now = SystemClock.uptimeMillis();
        // x is the slider's full width, its far right edge, so the drag ends at the maximum
        // progress, 100; y is half its height.
        slider.onTouchEvent(MotionEvent.obtain(now, now, action, slider.getWidth(), slider.getHeight() / 2f, 0));
    }
}
