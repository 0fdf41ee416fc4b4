package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.ByteArrayOutputStream;

final class ImageConfirmClickListener implements View.OnClickListener
{final ImageSelectExplorer explorer;
ImageConfirmClickListener(ImageSelectExplorer explorer)
    {this.explorer=explorer;
   
    }
@Override
public final void onClick(final View v) 
{
	
           try
           {
        	   final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        	   // JPEG at quality 70 keeps the byte array small enough to pass as an intent extra.
        	   explorer.selectedImage.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        	   byte[] byteArray = stream.toByteArray();
        	   final Intent returnIntent = new Intent();
        	   returnIntent.putExtra("photo", byteArray);
        	   // The result code is RESULT_CANCELED, so the caller must read the "photo" extra
        	   // rather than test for RESULT_OK. Any failure leaves the explorer open.
        	   explorer.setResult(Activity.RESULT_CANCELED,returnIntent);	 
          explorer.finish(); 		
           }
           catch (final Exception e) 
           {}
  
      }
}
