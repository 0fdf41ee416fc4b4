package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Picks a picture with ImageSelectExplorer and saves it, 96 px high, as the user's avatar. The
 * unsaved avatar sits in static fields, so a recreated screen still shows it.
 */
public class AvatarActv extends Activity {

	static boolean avatarSaved = false;
	/**
	 * The chosen avatar as JPEG bytes, not yet saved.
	 */
	static byte[] pendingAvatar = null;
	static Bitmap avatarBitmap = null;

	ImageView avatarImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatar);
		avatarImage = (ImageView)findViewById(R.id.avatarimage);
		((Button)findViewById(R.id.choose)).setOnClickListener(new AvatarChooseListener(this));
		((Button)findViewById(R.id.saveavatar)).setOnClickListener(new AvatarSaveListener(this));
		((Button)findViewById(R.id.closeavatar)).setOnClickListener(new AvatarCloseListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// ImageConfirmClickListener answers with result code 0, so only the extra tells a choice.
		if(requestCode == 4321 && data != null){
			byte[] photo = data.getByteArrayExtra("photo");
			if(photo != null){
				Bitmap image = BitmapFactory.decodeByteArray(photo, 0, photo.length);
				float scale = 96f / image.getHeight();
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				Bitmap avatar = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				avatar.compress(Bitmap.CompressFormat.JPEG, 70, stream);
				pendingAvatar = stream.toByteArray();
				avatarBitmap = avatar;
				avatarImage.setImageBitmap(avatar);
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		if(avatarBitmap != null){
			avatarImage.setImageBitmap(avatarBitmap);
		}else if(actv5.profile != null && actv5.profile.getAvatar() != null){
			byte[] saved = actv5.profile.getAvatar();
			avatarImage.setImageBitmap(BitmapFactory.decodeByteArray(saved, 0, saved.length));
		}
	}
}
