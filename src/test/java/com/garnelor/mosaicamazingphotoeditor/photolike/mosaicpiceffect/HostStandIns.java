/*
 * Static helpers that set up the host side of the shared Robolectric application before a screen
 * is launched. They write one-colour image files to external storage, register activities that
 * accept shared images, switch connectivity and deliver the broadcast, and provide a media content
 * provider that keeps its rows in memory. Tests read that provider's map directly to check what a
 * screen inserted or deleted.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the tests take from the host: the media provider, other apps, the network, and the
 * one-colour images that a user picks.
 */
public class HostStandIns {

    /** Writes a one-colour PNG under external storage and gives its path. */
    static String image(String name, int color) throws IOException {
        // A 300 by 200 bitmap filled with one colour, so any pixel read back shows which file it
        // came from.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Names such as DCIM/red.png need their folder to exist before the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the colour survives exactly; the data is PNG even
            // when the name ends in .jpg.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Installs an app with an activity that takes images sent to it. */
    static ComponentName installShareApp(String packageName, String activity) throws Exception {
        ComponentName handler = new ComponentName(packageName, activity);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "image/*");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity is registered first and then given an ACTION_SEND filter for image types,
        // so intent resolution can pick this component for a shared picture.
        packages.addActivityIfNotPresent(handler);
        packages.addIntentFilterForActivity(handler, send);
        return handler;
    }

    /** Connects or drops the network and tells the app, as the host's broadcast does. */
    static void setOnline(boolean online) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going online keeps whatever active network the shadow already has, and only going
        // offline clears it.
        if (!online) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
        // Any receiver registered for CONNECTIVITY_ACTION gets this broadcast, and idling the main
        // looper delivers it before the method returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's media provider: each row is a file path, kept in memory. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Maps each row id to its file path.
         */
        final Map<Long, String> rows = new HashMap<>();
        /**
         * Ids start at 1 and only grow, so the id of a deleted row is never handed out again.
         */
        private long nextId = 1;
        /** Set when the app may not write to the gallery. */
        boolean denied;

        static MediaProvider install() {
            return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String path = values.getAsString(MediaStore.MediaColumns.DATA);
            // An insert without a DATA path gets a path built from its id, for example media1.jpg
            // in the cache folder for the first row; no file is created.
            if (path == null) {
                path = new File(getContext().getCacheDir(), "media" + nextId + ".jpg").getPath();
            }
            rows.put(nextId, path);
            // The id is appended to the URI before nextId moves on, so the returned URI's id is
            // the map key.
            return ContentUris.withAppendedId(uri, nextId++);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            // Gives one row with the DATA column whatever the projection or selection asks for; an
            // unknown id gives a row holding null rather than an empty cursor.
            cursor.addRow(new Object[]{rows.get(ContentUris.parseId(uri))});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only openFile checks denied, so inserts, queries and deletes still succeed while
            // streams fail.
            if (denied) {
                throw new FileNotFoundException("Permission denied");
            }
            return ParcelFileDescriptor.open(new File(rows.get(ContentUris.parseId(uri))),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            if (args == null) {
                // With no selection arguments the id at the end of the URI picks the row.
                // Otherwise every row whose path equals the first argument is removed, and the
                // count is 1 however many rows matched.
                return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
            }
            return rows.values().removeAll(Collections.singleton(args[0])) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }
    }
}
