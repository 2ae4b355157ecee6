/*
 * Grid adapter over image file paths. Each cell shows the decoded image and the part of the path
 * after the last slash, and its delete icon asks for confirmation before removing the file's
 * MediaStore entry, the file and the row. Cells are recycled through a ViewHolder stored as the
 * view's tag, so the three child lookups happen only when a cell is first inflated. The path list
 * is the same object handed to ArrayAdapter, so DataList and the adapter's own count stay in step.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class Mycreation_Adapter extends ArrayAdapter<String> {
    Context myContext;
    List<String> DataList;
    LayoutInflater inflater;

    public Mycreation_Adapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        myContext = context;
        DataList = objects;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Overwritten on every getView call, so it holds the path of the cell bound most recently, not
     * the path of any particular cell.
     */
    private String path;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.grid_mycreation_gridadpater, null);

            holder.myImg = (ImageView) convertView.findViewById(R.id.myImage);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.name = (TextView)convertView.findViewById(R.id.textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        view = convertView;
        // A recycled row gets this position's name and delete target too.
        path=DataList.get(position);
        // With "/storage/emulated/0/App/img_1.jpg" this shows "img_1.jpg"; a path with no slash
        // gives lastIndexOf -1 and shows the whole string.
        holder.name.setText(path.substring(path.lastIndexOf("/")+1));
        holder.delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
                builder.setTitle("Sure to Delete ?");
                builder.setCancelable(true);

                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                try {
                                    // The path is looked up in DataList at the captured position
                                    // only when Yes is pressed. If the file is already gone,
                                    // nothing is removed and the row stays.
                                    File f = new File(Mycreation_Adapter.this.DataList.get(position));
                                    if (f.exists()) {
                                        deleteFileFromMediaStore(myContext.getContentResolver(), new File(DataList.get(position)));
                                        Toast.makeText(myContext,"Image deleted",Toast.LENGTH_SHORT).show();
                                        // remove(String) drops the row and deletes the file.
                                        remove(DataList.get(position));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                builder.create();

                builder.show();
            }
        });
        // Decodes the full file on every bind; an undecodable file yields null, which leaves the
        // cell's image empty.
        holder.myImg.setImageBitmap(BitmapFactory.decodeFile(DataList.get(position)));

        return view;
    }

    private class ViewHolder {
        ImageView myImg;
        public ImageView delete;
        public TextView name;
    }
    /**
     * Deletes the MediaStore row whose DATA column equals the file's canonical path, or the
     * absolute path when resolving it throws. Only when that deletes zero rows and the absolute
     * path differs, for example through a symbolic link, is a second delete tried with the
     * absolute path, followed by a media scanner broadcast for the external files URI.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                myContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        }
    }

    /**
     * List.remove drops only the first entry equal to item, so with duplicate paths one row
     * remains. The result of the file delete is ignored, and notifyDataSetChanged redraws the
     * grid.
     */
    @Override
    public void remove(String item) {
        DataList.remove(item);
        File file = new File(item);
        file.delete();
        notifyDataSetChanged();
    }
}
