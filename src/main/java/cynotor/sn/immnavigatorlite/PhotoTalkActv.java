/*
 * Composes a photo message. On an image result the picture is shrunk to fit 480 by 640,
 * JPEG-encoded at quality 70 into photoBytes, and a small thumbnail is shown. For request 7654321
 * the image comes from the gallery result; for 1234567 its uri is already in photoUri, and the
 * image is deleted from the media store after reading. The photo state sits in static fields, so
 * onResume can restore the thumbnail on a new instance. Back and the menu back item clear that
 * state.
 */
package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class PhotoTalkActv extends Activity {
	EditText messageInput;
	ImageView previewView;


	/**
	 * Uri of the image being loaded. For request 1234567 it must be set before the result arrives,
	 * since the result data is not read then.
	 */
	static Uri photoUri;	

	static byte[] photoBytes = null;
	static boolean photoReady	= false;
	static Bitmap photoBitmap	= null;
	String dataString = null;
	
	private View.OnClickListener buttonClickListener	= new PhotoTalkClickListener(this);
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode,resultCode,data);
		try{
			if(requestCode == 1234567 || requestCode==7654321) {
				// If myservice is active, the session is resumed before the image is processed.
				if(myservice.active)
					actv5.session.resume();
				// Cancelled: no image to read, and the camera's empty media entry is deleted.
				if(resultCode != RESULT_OK) {
					if(requestCode == 1234567)
						this.getContentResolver().delete(photoUri, null, null);
					return;
				}
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
	
				// picked from the gallery: the uri comes with the result
				if(requestCode == 7654321)
					photoUri	= data.getData();
				
				
				// The file path is looked up through the media store. An empty cursor gives a null
				// path; the FileInputStream constructor then throws, and the outer catch only
				// prints the error.
				Cursor cursor = this.managedQuery(photoUri, filePathColumn, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				String picturePath;
				if (cursor.moveToFirst()) 
				{
					picturePath = cursor.getString(column_index);
				}else
					picturePath = null;
				
				FileInputStream fis = new FileInputStream(picturePath);
				Bitmap bitmap;
				
				try{
					// A full decode is tried first. Only on OutOfMemoryError is the file read
					// again with subsampling.
					bitmap  = BitmapFactory.decodeStream(fis);
				}catch(OutOfMemoryError error){
					fis.close();
					fis = new FileInputStream(picturePath);
					final BitmapFactory.Options options = new BitmapFactory.Options();
					// Decode image size only
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(fis,null,options);
					fis.close();
					
			        // Calculate inSampleSize
					int	inSampleSize = options.outHeight / 480;
					if(inSampleSize <= 0)	inSampleSize = 1;
					
					// Decode bitmap with inSampleSize set
					options.inSampleSize = inSampleSize;
					options.inJustDecodeBounds	= false;
					fis = new FileInputStream(picturePath);
					bitmap  = BitmapFactory.decodeStream(fis,null,options);
				}
				float height = 640;
				float width = 480;
				// A uniform scale is picked from the two ratios. For a portrait 1200x1600 image
				// both ratios are 0.4, so the else branch scales by 0.4 and the image becomes
				// 480x640. For a landscape 1600x1200 image, 0.53 beats 0.3, so the scale becomes
				// 480/1200 = 0.4 and the result is 640x480.
				float necessary_scale = height/bitmap.getHeight();
				float necessary_scale2 = width/bitmap.getWidth();
				Matrix matrix = new Matrix();
				if(necessary_scale > necessary_scale2){
					necessary_scale = width / bitmap.getHeight();
					matrix.postScale(necessary_scale, necessary_scale);
				}else
					matrix.postScale(necessary_scale2, necessary_scale2);
				
				Bitmap resizedBitmap;
				if(necessary_scale > necessary_scale2 ){
					// Crop width is limited to the bitmap: for the 1600x1200 case, 640/0.4 = 1600
					// keeps the full width.
					int targetWidth = (int) (height / necessary_scale);
					if(targetWidth >bitmap.getWidth())
						targetWidth = bitmap.getWidth();
					resizedBitmap = Bitmap.createBitmap(bitmap,0,0,targetWidth, bitmap.getHeight(),matrix,true);
					
				}else{
					int targetHeight =(int) (height /necessary_scale2); 
					if(targetHeight > bitmap.getHeight())
						targetHeight = bitmap.getHeight();
					resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), targetHeight, matrix, true);
				}
				fis.close();
				// createBitmap can return the source itself, so the original is recycled only when
				// a new bitmap was made.
				if(!bitmap.equals(resizedBitmap))
					bitmap.recycle();
				if(requestCode == 1234567){
					//delete this image from mediastore
					this.getContentResolver().delete(photoUri, null, null);
				}
				ByteArrayOutputStream byteArrayOutputStream	=	new ByteArrayOutputStream();
				// These quality-70 JPEG bytes become photoBytes below.
				resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
				byte[] imageBytes = byteArrayOutputStream.toByteArray();
				
				final File location = new File(Environment.getExternalStorageDirectory(),"IMM");
				
				if(!location.exists())
					location.mkdir();
				
				photoBytes = imageBytes;
				//create a new preview - and resize
				Matrix matrix_preview = new Matrix();
				// The same fitting is done for a 96x128 thumbnail. A 480x640 photo gives 0.2 both
				// ways and becomes 96x128; a 640x480 one takes 96/480 = 0.2 and becomes 128x96.
				float necessary_scale_p = 128f/resizedBitmap.getHeight();
				float necessary_scale2_p = 96f/resizedBitmap.getWidth();
				if(necessary_scale_p > necessary_scale2_p){
					necessary_scale_p = 96f / resizedBitmap.getHeight();
					matrix_preview.postScale(necessary_scale_p, necessary_scale_p);
				}else
					matrix_preview.postScale(necessary_scale2_p, necessary_scale2_p);
				Bitmap resized_preview;
				if(necessary_scale_p > necessary_scale2_p){
					int targetWidth = (int) (128/necessary_scale_p);
					if(targetWidth >resizedBitmap.getWidth())
						targetWidth = resizedBitmap.getWidth();
					
					resized_preview = Bitmap.createBitmap(resizedBitmap,0,0,targetWidth,resizedBitmap.getHeight(),matrix_preview,true);
				}else{
					int targetHeight = (int) (128 / necessary_scale2_p);
					if(targetHeight > resizedBitmap.getHeight())
						targetHeight = resizedBitmap.getHeight();
					resized_preview = Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(),targetHeight,matrix_preview,true);
				}
				
				// The flag and the thumbnail are kept statically so onResume can show the preview
				// again on a recreated activity.
				photoReady = true;
				photoBitmap = resized_preview;
				previewView.setImageBitmap(resized_preview);
				// The full-size bitmap is recycled only if the thumbnail is a separate object;
				// photoBytes already holds its JPEG form.
				if(!resizedBitmap.equals(resized_preview))
					resizedBitmap.recycle();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}  

	
 	
 	@Override
 	public void onCreate(Bundle savedInstance){
 		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        super.onCreate(savedInstance);
        setContentView(R.layout.phototalk);
		Button sendButton = (Button)findViewById(R.id.Send);
		sendButton.setOnClickListener(buttonClickListener);
		Button cameraButton = (Button)findViewById(R.id.Camera);
		cameraButton.setOnClickListener(buttonClickListener);
		Button photoButton = (Button)findViewById(R.id.Photo);
		photoButton.setOnClickListener(buttonClickListener);
		messageInput = (EditText)findViewById(R.id.Message);
		previewView = (ImageView)findViewById(R.id.PhotoPreview);
		dataString = this.getIntent().getDataString();
 	}
 	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
	    
	    inflater.inflate(R.menu.backmenu, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret	= false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Leaving by back discards any prepared photo, so the next compose starts empty.
			photoReady = false;
			photoBitmap = null;
			photoBytes = null;
			ret = true;
			finish();
		}

		if(!ret) {
			ret	= super.onKeyDown(keyCode, event);
		}

		return ret;
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuBack:
			photoReady = false;
			photoBitmap = null;
			photoBytes = null;
			finish();
			
			break;
		}

		return true;
	}
 	@Override
 	public void onResume(){
 		super.onResume();
 		
 		try{
	 		// Restores the thumbnail when a photo was prepared before this instance was shown.
	 		if(photoReady	&& photoBitmap != null){
	 			previewView.setImageBitmap(photoBitmap);
	 		}
 		}catch(Exception e){
 			e.printStackTrace();
 		}
 		
 	}
}
