package cynotor.sn.immnavigatorlite;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/**
 * Handles the Send, Camera and Photo buttons of the photo message screen. The buddy comes from the
 * screen's intent data, "xmpp:" followed by the jid.
 */
final class PhotoTalkClickListener implements View.OnClickListener {
	final PhotoTalkActv activity;

	PhotoTalkClickListener(PhotoTalkActv activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v){
		Intent intent;
		switch(v.getId()){
		case R.id.Send:
			String jid = Uri.parse(activity.dataString).getSchemeSpecificPart();
			String text = activity.messageInput.getText().toString();
			// A prepared photo goes with the text; the conversation keeps it as encoded text.
			if(PhotoTalkActv.photoBytes != null){
				actv5.session.sendPhoto(jid, text, PhotoTalkActv.photoBytes);
				AppHelper.addConversationMessage(text, jid, ImageCodec.encode(PhotoTalkActv.photoBytes), true);
			}else{
				actv5.session.sendText(jid, text);
				AppHelper.addConversationMessage(text, jid, null, true);
			}
			PhotoTalkActv.photoReady = false;
			PhotoTalkActv.photoBitmap = null;
			PhotoTalkActv.photoBytes = null;
			activity.finish();
			break;
		case R.id.Camera:
			// The camera's result carries no uri, so the media store entry is made first and kept
			// in photoUri for onActivityResult.
			PhotoTalkActv.photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoTalkActv.photoUri);
			activity.startActivityForResult(intent, 1234567);
			break;
		case R.id.Photo:
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, 7654321);
			break;
		}
	}
}
