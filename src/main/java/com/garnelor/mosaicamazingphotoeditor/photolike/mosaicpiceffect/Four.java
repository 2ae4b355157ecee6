/*
 * Builds a photo mosaic from the image paths in Glob.imagelist. Each image becomes a small square
 * tile, and loadTiles and buildBackground fill a 1000-pixel square grid with randomly chosen tiles
 * and set it as the layout background. The first image is shown semi-transparent on top of that
 * grid. Two seek bars share one mode flag: one changes the overlay's opacity, the other changes
 * the grid count (cval) and tile side (dval), and releasing it reloads the tiles before the grid
 * is rebuilt. Saving captures the layout as a PNG, runs the ad flow and ends in Share_Activity.
 */
package com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.activity.FullScreenAdBasic;
import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.activity.FullScreenAdGradient;
import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.activity.FullScreenAdRoundRect;
import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.adsconfig.AdsConfig;
import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.receiver.ConnectivityChangeReceiver;
import com.garnelor.mosaicamazingphotoeditor.photolike.mosaicpiceffect.Ads.utils.UpdateUtils;
import com.google.android.gms.ads.AdListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as click listener for the four toolbar buttons and as progress listener for the size seek
 * bar.
 */
public class Four extends Activity implements View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener {
private Display display;
private RelativeLayout.LayoutParams layoutParams;
private RelativeLayout main_rel;
/**
 * Screen width in pixels, used as the side of the square crop of the overlay image.
 */
private int displaySize;
private Point point;
private File collageFile;
public File file ;
private ImageView mainImageview;
/**
 * Paths read from Glob.imagelist in onCreate. Index 0 is read without a length check.
 */
private String[] imagePaths;
  /**
   * Tiles per row and per column of the mosaic grid.
   */
  public int cval = 20;
/**
 * Side of each square tile in pixels. The defaults give 20 x 50 = 1000, which exactly fills the
 * 1000-pixel background.
 */
public  int dval = 50;
/**
 * Tiles made by loadTiles at the current dval, drawn at random by buildBackground. Cleared before
 * each reload so that tiles of an older size are not mixed in.
 */
ArrayList<Bitmap> array = new ArrayList<Bitmap>();
private DiscreteSeekBar sizeSeekBar,opacitySeekBar;
/**
 * True while the opacity bar is active. It decides whether the bar listeners change alpha or grid
 * size.
 */
private boolean opacityMode = true;


    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freeform);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView btn_back = (ImageView)findViewById(R.id.back);
        btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens MainActivity without finishing this one, so this screen stays on the back
				// stack.
				Intent i =new Intent(Four.this,MainActivity.class);
				startActivity(i);
				
			}
		});
        
        findViewById(R.id.btn_image).setOnClickListener(this);
        findViewById(R.id.btn_opacity).setOnClickListener(this);
        findViewById(R.id.btn_size).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        main_rel = (RelativeLayout)findViewById(R.id.bgLayout);
        mainImageview = (ImageView) findViewById(R.id.image);

        // This bar uses the activity's own listener, which rebuilds the mosaic when touch stops.
        sizeSeekBar  =  (DiscreteSeekBar) findViewById(R.id.seekBar);
        sizeSeekBar.setOnProgressChangeListener(this);
        
        opacitySeekBar = (DiscreteSeekBar) findViewById(R.id.seekbar_size);
        // The anonymous listener never rebuilds the mosaic. In size mode it only sets cval and
        // dval, and those take effect at the next rebuild.
        opacitySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			
			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
				
				
			}
			
			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				if(opacityMode){
					try{
					// Progress 0 to 100 maps to alpha 0.0 to 1.0. For example, 80 gives 0.8.
					mainImageview.setAlpha((float)value/100);
					}catch(Exception e){}
				}
				else{
					// Example: value 40 gives cval 14 and dval 72, rounded up so that 14 x 72
					// covers all 1000 pixels.
					cval = 4+(value/4);
					dval = (1000 + cval - 1) / cval;
				}
				
			}
		});

        // Get screen width
        display = ((WindowManager)getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        point = new Point();
        // Display.getSize is used from API 13 on. Older devices fall back to getWidth.
        if(Build.VERSION.SDK_INT>12){
            display.getSize(point);
            displaySize = point.x;
        }else{
            displaySize = display.getWidth();
        }
        layoutParams = new RelativeLayout.LayoutParams(displaySize, displaySize);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // The paths must be stored by the caller before this activity starts.
        imagePaths = Glob.imagelist;


        // Tiles must exist before the grid is drawn, because buildBackground only picks from the
        // array.
        try {
            loadTiles();
            buildBackground();
        } catch (Exception e) {
        }


        String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();
        String targetPath = ExternalStorageDirectoryPath + "/" + "Temp"+"/temp";
        File targetDirector = new File(targetPath);
        targetDirector.mkdirs();
        // collageFile goes on external storage when it is mounted, otherwise in app-private
        // storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            collageFile = new File(ExternalStorageDirectoryPath + "/" + "Temp"+ "/temp/",
                    "Mosaic_Collage" +".jpg");
        } else {
            collageFile = new File(getFilesDir(), "Mosaic_Collage.jpg");
        }
        
        // Shows the first image, scaled and cropped to a screen-wide square, above the mosaic.
        Bitmap scaled = loadScaledBitmap(imagePaths[0]);
        mainImageview.setImageBitmap(scaled);
        try{
        	// Starts the overlay at 80% opacity, matching the opacity formula of 80 / 100.
        	mainImageview.setAlpha(0.8f);
        }catch(Exception e){}
        

    }
    /**
     * Draws cval x cval random tiles onto a fresh 1000 x 1000 bitmap. Any tile may repeat. If the
     * array is empty, nextInt(0) throws, the catch prints it, and the previous background stays.
     */
    private void buildBackground() {
        try {
             Bitmap background;
            Bitmap tileBit;
            background = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
            Random ran = new Random();
            Canvas canvas = new Canvas(background);
            for (int x = 0; x < cval; x++) {
                for (int y = 0; y < cval; y++) {
                    // Picks among the tiles made; a path that could not be decoded has none.
                    tileBit = array.get(ran.nextInt(array.size()));
                    // The inner index y sets the left edge and x sets the top, so x runs over
                    // rows. When cval x dval is over 1000, the last row and column are clipped.
                    // For example, 15 x 67 ends at 1005.
                    canvas.drawBitmap(tileBit, y * dval, x * dval, null);
                }
            }

            // A view background is stretched to the layout's bounds, so the 1000-pixel square is
            // scaled to fit main_rel.
            main_rel.setBackgroundDrawable(new BitmapDrawable(background));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each path, decodes a subsampled copy and crops it to a dval square tile. It depends on
     * dval, so it must run again whenever dval changes. A failing path is skipped, and later paths
     * are still tried.
     */
    private void loadTiles() {
        for (String str_imag : imagePaths) {
            try {
                BitmapFactory.Options dbo = new BitmapFactory.Options();
                dbo.inJustDecodeBounds = true;
                // A bounds-only decode returns no bitmap and just fills outWidth and outHeight.
                BitmapFactory.decodeFile(str_imag, dbo);
                int width = dbo.outWidth;
                int height = dbo.outHeight;
                int inSampleSize = 1;
                int MAX = 200;
                // Halves until both sides are at most 200, keeping inSampleSize a power of two.
                // Example: 3000 x 2000 stops at 187 x 125 with inSampleSize 16.
                while (height > MAX || width > MAX) {
                    
                    try {
                        height = height / 2;
                        width = width / 2;
                        inSampleSize = inSampleSize * 2;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                BitmapFactory.Options dbo2 = new BitmapFactory.Options();
                dbo2.inSampleSize = inSampleSize;
                // The second decode applies the power-of-two sample size found above.
                Bitmap bit = BitmapFactory.decodeFile(str_imag, dbo2);
                // Scales and centre-crops the image to a dval x dval square, so every tile fits
                // one grid cell.
                Bitmap w = ThumbnailUtils.extractThumbnail(bit, dval, dval);
                // An image that could not be decoded gives no tile and is left out.
                if (w != null) {
                    array.add(w);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
  

    /**
     * Decodes a file at a size capped near 1500 pixels, then scales and centre-crops it to a
     * displaySize square.
     */
    private Bitmap loadScaledBitmap(String filename) {
        // First decode image size without creating a Bitmap object
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, o);

        int width = o.outWidth;
        int height = o.outHeight;
        int inSampleSize = 1;
        Bitmap back_thumb_bitmap;
        int MAX = 1500;

        // For example, 4000 x 3000 halves twice to 1000 x 750, giving inSampleSize 4.
        while (height > MAX || width > MAX) {

            height = height / 2;
            width = width / 2;
            inSampleSize = inSampleSize * 2;
        }
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = inSampleSize;
        Bitmap bit = BitmapFactory.decodeFile(filename, o2);
        back_thumb_bitmap = ThumbnailUtils.extractThumbnail(bit, displaySize, displaySize);
        return back_thumb_bitmap;
    }

    public void onClick(View view) {
        Intent i = null;
        int id = view.getId();

        switch (id) {

            // Opacity mode shows opacitySeekBar, whose listener drives alpha. Size mode shows
            // sizeSeekBar, which drives cval.
            case R.id.btn_opacity:
            	opacityMode = true;
            	sizeSeekBar.setVisibility(View.GONE);
	    		opacitySeekBar.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_size:
            	opacityMode = false;
            	sizeSeekBar.setVisibility(View.VISIBLE);
	    		opacitySeekBar.setVisibility(View.GONE);
               
                break;
            case R.id.btn_image:
            	i = new Intent(Intent.ACTION_PICK);
                i.setType("image/*");
                // Request code 1 is handled in onActivityResult, which replaces the overlay image.
                startActivityForResult(i, 1);
            	
                break;

            case R.id.btn_save:
                
				try {
					saveimg();
				} catch (IOException e) {
					e.printStackTrace();
				}
                break;
           

            default:
                break;
        }
    }
    
    @SuppressLint("WrongConstant")
	@Override
   protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {

        // Code 100 is the full-screen ad screen started by confirmSave. Share_Activity is opened
        // whatever result the ad returns.
        if (requestCode == 100) {
            Intent next = new Intent(Four.this, Share_Activity.class);
            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(next);
        }
        // Only successful picks reach the switch and the call to super.
        if (resultCode == RESULT_OK) {
        switch (requestCode) {
            case 1:

                    try {
                        // Resolves the picked content URI to a file path through the MediaStore
                        // DATA column.
                        Uri selectedImage = imageReturnedIntent.getData();
                        String[] filePathColumn = {
                                MediaStore.Images.Media.DATA
                        };
                        Cursor cursor = getContentResolver()
                                .query(selectedImage,
                                        filePathColumn, null,
                                        null, null);
                        cursor.moveToFirst();
                        int columnIndex = cursor
                                .getColumnIndex(filePathColumn[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        
                        // Decodes the picked file at full size and keeps it in Glob.bmp as well as
                        // showing it.
                        Glob.bmp = BitmapFactory.decodeFile(picturePath);
                        
                        mainImageview.setImageBitmap(Glob.bmp);
                    
                    } catch (Throwable e) {
                       

                    }

                break;
            case 2:

                    // Reads a path extra named "image-path". A null path returns early, before
                    // super is called.
                    String path = imageReturnedIntent.getStringExtra("image-path");
                    if(path!=null){
                    	mainImageview.setImageBitmap(BitmapFactory.decodeFile(path));
                    }
                    else{
                        return;
                    }
                    
               
                break;

        }

        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    
    @SuppressLint("WrongConstant")
   	private void saveimg() throws IOException {
       	// The drawing cache captures main_rel with its mosaic background and overlay image as one
       	// bitmap.
       	main_rel.setDrawingCacheEnabled(true);
       
       	Glob.bitmap = main_rel.getDrawingCache();
   		// Also inserts the captured bitmap into the media store, keeping the returned URI in
   		// Glob.uri.
   		Glob.uri= getImageUri(this, Glob.bitmap);
       	
       	layoutParams = new RelativeLayout.LayoutParams(displaySize, displaySize);
   		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
   		
   		String root = Environment.getExternalStorageDirectory().toString();
   		File myDir = new File(root + "/"+Glob.app_name);
   		myDir.mkdirs();
   		// The timestamp in milliseconds gives each save a new file name under the app_name folder.
   		String fname = Glob.app_name+System.currentTimeMillis()+".png";
   		File file = new File(myDir, fname);
   		String path=file.getPath();
   		// The saved path is kept in Glob.pass_st for the screens opened next.
   		Glob.pass_st = path;
   		Toast.makeText(Four.this, "Save Successfully", Toast.LENGTH_SHORT).show();
   		if (file.exists())
   			file.delete();
   		try {
   			if(!file.exists())
   				file.createNewFile();
   			} catch (Exception e) {
   				e.printStackTrace();
   			}
   			FileOutputStream out = new FileOutputStream(file);
   			
   			// PNG is lossless, so the quality value 10 does not change the output.
   			Glob.bitmap.compress(Bitmap.CompressFormat.PNG, 10,out);
   	        out.close();
   	      
   			// Disabling the cache after writing releases the captured bitmap for the next capture.
   			main_rel.setDrawingCacheEnabled(false);
   			
			// Navigation starts before the scanner broadcast, but both run in this call.
			confirmSave();
			// Asks the media scanner to index the new file so that galleries can list it.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        Uri uri = Uri.fromFile(new File(path));
	        intent.setData(uri);
	        sendBroadcast(intent);
	    
   			
   	
   	}
    /**
     * Decides how to reach Share_Activity after a save. Offline, it opens Share_Activity at once.
     * Online, it alternates between two ad paths using AdsConfig.amqct.
     */
    @SuppressLint("WrongConstant")
	private void confirmSave() {
	    	
	        if (ConnectivityChangeReceiver.isConnected()) {
	            switch (AdsConfig.amqct) {
	                case 0:
	                    // Path 0 shows an interstitial, and both a close and a load failure lead
	                    // to Share_Activity.
	                    AdsConfig.setAdmobInterstitial(new AdListener() {
	                        @Override
	                        public void onAdClosed() {
	                            Intent next = new Intent(Four.this, Share_Activity.class);
	                            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                            startActivity(next);
	                        }
	                        @Override
	                        public void onAdFailedToLoad(int errorCode) {
	                            Intent next = new Intent(Four.this, Share_Activity.class);
	                            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                            startActivity(next);
	                        }
	                    });
	                    break;
	                case 1:
	                    // Path 1 needs ad data, otherwise it goes straight to Share_Activity.
	                    if (UpdateUtils.fullAdData != null) {
	                        // The three ad screens rotate in turn: count 3 resets to 0, and the
	                        // increment below makes it 1 again. Each is started with code 100, so
	                        // onActivityResult moves on to Share_Activity.
	                        if (AdsConfig.fullqctAdCount == 1) {
	                            startActivityForResult(new Intent(this, FullScreenAdBasic.class).putExtra("resultCode", 100), 100);
	                        } else if (AdsConfig.fullqctAdCount == 2) {
	                            startActivityForResult(new Intent(this, FullScreenAdGradient.class).putExtra("resultCode", 100), 100);
	                        } else if (AdsConfig.fullqctAdCount == 3) {
	                            AdsConfig.fullqctAdCount = 0;
	                            startActivityForResult(new Intent(this, FullScreenAdRoundRect.class).putExtra("resultCode", 100), 100);
	                        }
	                        AdsConfig.fullqctAdCount++;
	                    } else {
	                        Intent next = new Intent(this, Share_Activity.class);
	                        next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                        startActivity(next);
	                    }
	                    break;
	            }
	            // Toggles between 0 and 1, so the next save uses the other ad path.
	            AdsConfig.amqct++;
	            if (AdsConfig.amqct > 1) {
	                AdsConfig.amqct = 0;
	            }
	        } else {
	            Intent next = new Intent(this, Share_Activity.class);
	            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(next);
	        }
	    }
    /**
     * Returns the content URI string from MediaStore.insertImage, parsed into a Uri. The image is
     * stored with the title "Title".
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
				inImage, "Title", null);
		// insertImage gives null when the insert fails; the picture is then saved without it.
		return path == null ? null : Uri.parse(path);

	}

  
    @Override
	protected void onStart() {
		super.onStart();
		
		
		
	}
    @Override
	public void onDestroy() {
		super.onDestroy();
		
	}
    @Override
	protected void onResume() {
		super.onResume();
		
	}
    @Override
	public void onPause() {
		super.onPause();
		
	}
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		
		
	}

@Override
public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
	
}

@Override
public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
	// Example: value 50 gives cval 15 and dval 67, rounded up to cover 1000 pixels. This runs
	// whatever the mode, but the rebuild below happens only in size mode.
	cval = 5+(value/5);
	dval = (1000 + cval - 1) / cval;
	
}
/**
 * Tiles are rebuilt once per drag, on release, rather than on each progress step.
 */
@Override
public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
	if(!opacityMode){
		array.clear();
    loadTiles();
    buildBackground();
	}
}
}
