/*
 * Shows a photo full-screen, with no title bar and the screen kept on; the photo arrives as
 * encoded image bytes under the imagebuffer extra. The image, the share button and the save button
 * all send clicks to one PhotoViewClickListener built with this activity, and the bytes stay in a
 * package-visible field.
 */
package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

public class PhotoPreviewActv extends Activity {

	byte[] imageBytes	= null;
	private View.OnClickListener clickListener = new PhotoViewClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoview);
		
		ImageView photoView = (ImageView)findViewById(R.id.PhotoView);
		photoView.setOnClickListener(clickListener);
		ImageButton sharebtn = (ImageButton)findViewById(R.id.prevsharebtn);
		sharebtn.setOnClickListener(clickListener);
		ImageButton savebtn	= (ImageButton)findViewById(R.id.prevsavebtn);
		savebtn.setOnClickListener(clickListener);
		
		try{
			// A missing extra leaves imageBytes null. The resulting exception is swallowed and the
			// view stays empty.
			imageBytes =  this.getIntent().getByteArrayExtra("imagebuffer");
			photoView.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
		}catch(Exception e){
			 
		}
		
	}


 	@Override
 	public void onPause(){
 		super.onPause();
 	}

 	@Override
 	public void onResume(){
 		super.onResume();
 	}
}
