package cynotor.sn.immnavigatorlite;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Handles the photo preview: a tap on the photo closes it, share sends it through a chooser and
 * save writes it into the IMM folder on external storage.
 */
final class PhotoViewClickListener implements View.OnClickListener {
	final PhotoPreviewActv activity;

	PhotoViewClickListener(PhotoPreviewActv activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v){
		File dir;
		File file;
		FileOutputStream out;
		switch(v.getId()){
		case R.id.PhotoView:
			activity.finish();
			break;
		case R.id.prevsharebtn:
			try{
				// The receiving app reads the photo from this file.
				dir = new File(Environment.getExternalStorageDirectory(), "IMM");
				dir.mkdirs();
				file = new File(dir, "share.jpg");
				out = new FileOutputStream(file);
				out.write(activity.imageBytes);
				out.close();
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.PHOTO_SHARE)));
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		case R.id.prevsavebtn:
			try{
				dir = new File(Environment.getExternalStorageDirectory(), "IMM");
				dir.mkdirs();
				file = new File(dir, System.currentTimeMillis()+".jpg");
				out = new FileOutputStream(file);
				out.write(activity.imageBytes);
				out.close();
				Toast.makeText(activity, activity.getResources().getString(R.string.PHOTO_SAVED), Toast.LENGTH_SHORT).show();
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
	}
}
