/*
 * Static fields shared between activities: Main2 fills imagelist for Four, and Four stores its
 * picked and saved bitmaps, MediaStore URI and saved path here.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import android.graphics.Bitmap;
import android.net.Uri;

public class Glob {
	public static Bitmap bmp1;
	public static Bitmap bmp;
	public static Bitmap bitmap;
	public static String pass_st;
	public static String pass_st1;
	public static Uri uri;
	public static String app_name = "Mosaic Photo Collage";
	public static String imagelist[];
	
}
