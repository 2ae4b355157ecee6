/*
 * Registers the activity itself as the single click listener of both buttons in onCreate, after
 * setContentView so that both ids resolve. onClick then tells the two buttons apart by view id.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Home screen and launcher: one button starts picking photos (Main2), the other opens the saved
 * pictures (MyCreationActivity).
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_mycreation).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_start) {
            startActivity(new Intent(this, Main2.class));
        } else {
            startActivity(new Intent(this, MyCreationActivity.class));
        }
    }
}
