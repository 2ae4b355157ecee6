package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeButtonsOpenPickingAndMyCreations() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);

        home.findViewById(R.id.btn_start).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Main2.class.getName(), pick.getComponent().getClassName());
        home.findViewById(R.id.btn_mycreation).performClick();
        Intent creations = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), creations.getComponent().getClassName());

        Robolectric.buildActivity(Main2.class, pick).setup();
        // My Creations' circle ad zooms in and out for ever: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(MyCreationActivity.class, creations).setup();
    }
}
