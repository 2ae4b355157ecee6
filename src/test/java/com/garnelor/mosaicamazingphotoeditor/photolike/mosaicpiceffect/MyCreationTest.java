/*
 * Tests My Creations: its grid of pictures from the "Mosaic Photo Collage" folder, opening a
 * picture in Share_Activity and sending it on, deleting one after a confirmation dialog, and the
 * screen's banner and circle ad. Choreographer frames are paused, so open() and relayout() move
 * the main looper's clock by 20 ms and then measure and lay out the window by hand before rows are
 * read. row, name and names read the grid's laid-out children by position. Each test starts with
 * two solid-colour pictures, red and blue, in that folder.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** My Creations: list, open and delete saved pictures, and its ads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationTest {
    /**
     * Paths of the two saved pictures; tests work out from the rows' names which one a row shows.
     */
    private String red;
    private String blue;

    @Before
    public void twoSavedPictures() throws Exception {
        // The circle ad zooms in and out for ever: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // Both go into the folder My Creations lists, so the grid starts with two rows.
        red = HostStandIns.image("Mosaic Photo Collage/red.png", Color.RED);
        blue = HostStandIns.image("Mosaic Photo Collage/blue.png", Color.BLUE);
    }

    @Test
    public void listsEachPictureWithItsNameOrEmptyTextAndBackFinishes() {
        MyCreationActivity creations = open();
        // Compared as a set because the grid's order need not follow the order the files were
        // written.
        assertEquals(new HashSet<>(Arrays.asList("red.png", "blue.png")), names(creations));
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) row(creations, i).findViewById(R.id.myImage)).getDrawable());
        }
        // img_mycreation is the empty-list notice, hidden while pictures exist.
        assertEquals(View.GONE, creations.findViewById(R.id.img_mycreation).getVisibility());
        creations.findViewById(R.id.back).performClick();
        assertTrue(creations.isFinishing());

        new File(red).delete();
        new File(blue).delete();
        // With both files gone, a freshly opened screen shows the empty notice.
        assertEquals(View.VISIBLE, open().findViewById(R.id.img_mycreation).getVisibility());
    }

    @Test
    public void tappedPictureIsShownAndSentWhetherOrNotSavedBefore() throws Exception {
        ComponentName facebook = HostStandIns.installShareApp("com.facebook.katana", "com.facebook.ShareHandler");
        // Two passes, first with Glob.bitmap null, then holding a 1 x 1 bitmap, so a bitmap left
        // from an earlier save must not replace the tapped picture in Share_Activity.
        for (Bitmap earlierSave : new Bitmap[]{null, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)}) {
            Glob.bitmap = earlierSave;
            // Cleared on each pass so nothing set by the previous pass carries over.
            Glob.pass_st = null;
            MyCreationActivity creations = open();
            GridView grid = creations.findViewById(R.id.grv_mycreation);
            // The row order is not fixed, so row 1's name decides which file the tap should open.
            String tapped = new File(red).getName().equals(name(row(creations, 1))) ? red : blue;
            grid.performItemClick(row(creations, 1), 1, 1);

            Intent open = shadowOf(creations).getNextStartedActivity();
            assertEquals(Share_Activity.class.getName(), open.getComponent().getClassName());
            // Share_Activity is built from the intent My Creations started, so it gets whatever
            // that intent carries about the tapped picture.
            Share_Activity share = Robolectric.buildActivity(Share_Activity.class, open).setup().get();
            ImageView shown = share.findViewById(R.id.main);
            assertEquals(tapped.equals(red) ? Color.RED : Color.BLUE, pixel(shown));
            share.findViewById(R.id.img_fb).performClick();
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(facebook, sent.getComponent());
            // The file Uri of the tapped picture, not of any earlier save, is what goes to the
            // installed handler.
            assertEquals(Uri.fromFile(new File(tapped)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void deleteAsksThenRemovesRowFileAndMediaEntry() {
        // Media rows for both files let the test check that a delete also removes the picture's
        // media entry.
        HostStandIns.MediaProvider media = HostStandIns.MediaProvider.install();
        for (String path : new String[]{red, blue}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, path);
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        MyCreationActivity creations = open();
        String first = name(row(creations, 0));
        // Answering no keeps both rows.
        answerDelete(creations, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, names(creations).size());

        // Scrolling hands row 1's view to position 0; its delete mark now deletes that picture.
        GridView grid = creations.findViewById(R.id.grv_mycreation);
        // Rebinding row 1's view as the convertView for position 0 gives it position 0's picture,
        // so pressing its delete mark below must delete first, not the picture it first showed.
        grid.getAdapter().getView(0, row(creations, 1), grid);
        answerDelete(creations, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Image deleted", ShadowToast.getTextOfLatestToast());
        String other = first.equals("red.png") ? blue : red;
        String gone = first.equals("red.png") ? red : blue;
        assertFalse(new File(gone).exists());
        // The provider's rows map ids to paths; the deleted path must no longer appear among them.
        assertFalse(media.rows.containsValue(gone));
        assertEquals(new HashSet<>(Arrays.asList(new File(other).getName())), names(creations));

        answerDelete(creations, 0, DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(other).exists());
        // After the last delete a fresh screen shows the empty notice.
        assertEquals(View.VISIBLE, open().findViewById(R.id.img_mycreation).getVisibility());
    }

    @Test
    public void bannersFallBackAndCircleAdStaysHiddenWithoutData() {
        // Runs online and offline; in both, adView ends up with three children and the circle ad
        // container llAdView stays gone.
        for (boolean online : new boolean[]{true, false}) {
            HostStandIns.setOnline(online);
            MyCreationActivity creations = open();
            assertEquals(3, ((ViewGroup) creations.findViewById(R.id.adView)).getChildCount());
            assertEquals(View.GONE, creations.findViewById(R.id.llAdView).getVisibility());
        }
    }

    private static MyCreationActivity open() {
        MyCreationActivity creations = Robolectric.setupActivity(MyCreationActivity.class);
        relayout(creations);
        return creations;
    }

    /** Lays the screen out again, as the next frame does (frames wait while the clock stands). */
    private static void relayout(MyCreationActivity creations) {
        // Moving the clock 20 ms lets delayed posts and a paused frame run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View root = creations.getWindow().getDecorView();
        // Measuring and laying out at the window's current size makes the grid create child views
        // for its current rows, so additions and removals show in getChildAt.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    private static View row(MyCreationActivity creations, int position) {
        // getChildAt indexes only the laid-out children, so a position matches an adapter row only
        // while every row fits on screen.
        return ((GridView) creations.findViewById(R.id.grv_mycreation)).getChildAt(position);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.textview)).getText().toString();
    }

    private static Set<String> names(MyCreationActivity creations) {
        Set<String> names = new HashSet<>();
        GridView grid = creations.findViewById(R.id.grv_mycreation);
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(name(grid.getChildAt(i)));
        }
        return names;
    }

    private static void answerDelete(MyCreationActivity creations, int position, int button) {
        row(creations, position).findViewById(R.id.delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure to Delete ?", shadowOf(dialog).getTitle().toString());
        // After the chosen button, relayout lets the grid reflect any removed row before the
        // caller reads it.
        dialog.getButton(button).performClick();
        relayout(creations);
    }

    private static int pixel(ImageView view) {
        // Drawing into a 10 x 10 bitmap and reading its centre works for any drawable type, not
        // only a BitmapDrawable.
        Bitmap drawn = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        view.getDrawable().setBounds(0, 0, 10, 10);
        view.getDrawable().draw(new Canvas(drawn));
        return drawn.getPixel(5, 5);
    }
}
