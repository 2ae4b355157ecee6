/*
 * Lets the user pick several images in a gallery and starts the mosaic screen with them. It asks
 * for storage read permission when created. openGallery starts the picker with request code
 * OPEN_MEDIA_PICKER. onActivityResult copies the chosen paths into Glob.imagelist, which Four
 * reads when it is created, and then starts Four.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.erikagtierrez.multiple_media_picker.Gallery;

import java.util.ArrayList;

public class Main2 extends AppCompatActivity {

    /**
     * Passed by openGallery and checked in onActivityResult.
     */
    static final int OPEN_MEDIA_PICKER = 1;  // The request code
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The picker and Four read image files from storage, so the permission is requested here
        // with request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Takes a View parameter so that it can be bound as a layout click handler.
     */
    public void openGallery(View view) {
        Intent intent = new Intent(Main2.this, Gallery.class);
        // Set the title
        intent.putExtra("title", "Select media");
        startActivityForResult(intent, OPEN_MEDIA_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == OPEN_MEDIA_PICKER) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The picker returns the chosen paths as a string list under "result".
                    ArrayList<String> selectionResult = data.getStringArrayListExtra("result");
                    // Replaces the whole shared path array, so paths from an earlier pick are
                    // dropped. An empty selection leaves an empty array and never starts Four.
                    Glob.imagelist=new String[selectionResult.size()];
                    for (int i = 0; i < selectionResult.size();i++){

                        try {
                            Glob.imagelist[i] = selectionResult.get(i);
                            // Four is started once, after the last selected path is stored.
                            if (i < selectionResult.size() - 1) {
                                continue;
                            }
                            Intent next = new Intent(Main2.this, Four.class);
                            // CLEAR_TOP brings back an existing Four instance in the task rather
                            // than stacking a new copy.
                            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(next);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }
}
