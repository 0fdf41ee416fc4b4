/*
 * Handles taps in the image picker's file list. A folder entry (type 1) replaces the list with
 * that folder's contents from ImageFileFilter, preceded by a ".." entry unless it is the root. Any
 * other entry is decoded as a bitmap, stored as the selected image scaled to 640 px high, and
 * shown as a 128 px high preview. Decode failures show an image error toast; other failures show
 * the exception message.
 */
package cynotor.sn.immnavigatorlite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

final class FileExplorerItemClickListener implements AdapterView.OnItemClickListener
{final ImageSelectExplorer explorer;
FileExplorerItemClickListener(ImageSelectExplorer explorer)
    		{this.explorer=explorer;
       
    		}

@Override
public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
{
	try
	{
	// Each list item is a map with "icon", "name", "type" (1 folder, 2 image) and "file" keys,
	// matching what this method builds.
	Map<String, Object> data = (Map<String, Object>)parent.getItemAtPosition(position);
	if (((Integer)data.get("type")) == 1)
    {
    	File f = (File)data.get("file");
    	File parentDir = f.getParentFile();
    	explorer.fileItems.clear();
    	// compareTo is 0 only for the same path, so at rootDir no ".." entry is added and
    	// navigation cannot go above it.
    	if (f.compareTo(explorer.rootDir) != 0)
    	{
        	Map<String, Object> item = new HashMap<String, Object>();
        	item.put("icon", R.drawable.folder);
        	item.put("name", "..");
        	item.put("type", 1);
        	item.put("file", parentDir);
        	explorer.fileItems.add(item);
    	}
        // listFiles returns null for unreadable directories, so fs.length throws; the outer catch
        // shows that message in a toast and the list what it now holds.
        File[] fs = f.listFiles(new ImageFileFilter());
        for (int j = 0; j < fs.length; j++)
        {
        	Map<String, Object> item = new HashMap<String, Object>();
        	if (fs[j].isDirectory())
        		item.put("icon", R.drawable.folder);
        	else
        		item.put("icon", R.drawable.pnglogo);
        	item.put("name", fs[j].getName());
        	if (fs[j].isDirectory())
        		item.put("type", 1);
        	else
        		item.put("type", 2);
        	item.put("file", fs[j]);
        	explorer.fileItems.add(item);
        }
        explorer.fileAdapter.notifyDataSetChanged();
    }
	else
{

	FileInputStream in = null;
	try 
	{
		File f = (File)data.get("file");
		Bitmap image;
		try
		{
		in = new FileInputStream(f);
		// decodeStream returns null for data it cannot decode; the getHeight call below then
		// throws, and the Throwable catch shows the image error toast.
		image = BitmapFactory.decodeStream(in);
		in.close();
        }
		catch (OutOfMemoryError e)
        {
			// Not enough memory for the full image: decode a subsampled copy instead
			in.close();
			in = new FileInputStream(f);
			
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			// This bounds-only decode reads just the dimensions into outHeight.
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			    
				int heightTmp = o.outHeight;
				// Integer division aims for about 480 px height: 2000 gives 4, and 300 gives 0,
				// which is raised to 1 for full size.
				int scale = heightTmp / 480;
				if (scale <= 0) scale=1;
                o.inSampleSize = scale;
			o.inJustDecodeBounds = false;
			in = new FileInputStream(f);
			image = BitmapFactory.decodeStream(in, null, o);
			in.close();
        }
		// Both scales use height only, which keeps the aspect ratio: a 500 px high image gives
		// 1.28 for the selected copy and 0.256 for the preview.
		float selectedScale=640f/image.getHeight();
        float previewScale=128f/image.getHeight();
		 // Create matrix
        Matrix matrix = new Matrix();
        matrix.postScale(selectedScale, selectedScale);
        explorer.selectedImage=
		 Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
		// Create matrix
        matrix = new Matrix();
        matrix.postScale(previewScale, previewScale);
        Bitmap preview=
		 Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
		// createBitmap may return the source itself when the scale is 1, so the source is recycled
		// only when neither scaled copy is the source.
		if (explorer.selectedImage!=image && preview!=image)image.recycle();
		explorer.previewImage.setImageBitmap(preview);
		in.close();
		
   }
	catch (final Throwable e1) 
	{
	 try
	 {
	 e1.printStackTrace();
	 Toast.makeText(explorer, R.string.PROMPT_IMAGEERROR, Toast.LENGTH_LONG).show();
	 }
	 finally {
	    if (in != null) {
	        in.close();
	    }
	 }
	}

}
}
	catch(Exception ex)
	{Toast.makeText(explorer, ex.getMessage(), Toast.LENGTH_LONG).show();
	explorer.fileAdapter.notifyDataSetChanged();}
	}

}
