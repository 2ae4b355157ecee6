/*
 * Follows the launch intent to MainActivity, clicks both home buttons, and builds each next screen
 * from the exact intent that was recorded. Only Main2's toolbar title is checked; My Creations is
 * built to show that it sets up.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeButtonsOpenPickingAndMyCreations() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage gives null when there is no launcher activity, and
        // getComponent would then throw here.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        home.findViewById(R.id.btn_start).performClick();
        // Started intents come out in start order, so each click's intent is taken before the next
        // click.
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Main2.class.getName(), pick.getComponent().getClassName());
        home.findViewById(R.id.btn_mycreation).performClick();
        Intent creations = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), creations.getComponent().getClassName());

        Main2 main2 = Robolectric.buildActivity(Main2.class, pick).setup().get();
        // The toolbar is the action bar: it shows the app's name.
        assertEquals("Mosaic Photo Collage", ((Toolbar) main2.findViewById(R.id.toolbar)).getTitle().toString());
        // My Creations' circle ad zooms in and out for ever: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // There is no assertion: reaching the end of setup is the check.
        Robolectric.buildActivity(MyCreationActivity.class, creations).setup();
    }
}
