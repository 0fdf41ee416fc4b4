/*
 * Robolectric tests for photo sending, full-size preview, the image file explorer and the avatar,
 * on PNG files the test writes to external storage and on media-store rows it inserts. Each flow
 * relies on shadow result handling: a click records an IntentForResult, the test plays the other
 * app (writing the file a media row points at, or running ImageSelectExplorer), then returns the
 * result with receiveResult. Images are checked as "WxH" sizes of decoded JPEG bytes and of
 * bitmaps shown in ImageViews. Static fields such as PhotoTalkActv.photoBytes and
 * AvatarActv.pendingAvatar carry a pending image from one activity instance to the next. Buddy
 * connections from TestServers receive the messages and vCards.
 */
package cynotor.sn.immnavigatorlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.*;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Photos, image picking and the avatar, on images the test writes. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
	/**
	 * A single shared intent naming ivan, reused by every PhotoTalkActv the tests open.
	 */
	static final Intent TALK = new Intent().setData(Uri.parse("xmpp:ivan@localhost"));

	/**
	 * setup() drives create through resume. A null intent is passed where the activity needs no
	 * extras.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) { return Robolectric.buildActivity(c, i).setup().get(); }

	/** Writes a w x h image file. */
	static File write(File f, int w, int h) throws Exception {
		// Creates missing folders so nested paths like pics/a.png work. The result is ignored
		// because they may already exist.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the quality argument 0 is ignored. Only the pixel size matters
			// to the tests.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, out);
		}
		return f;
	}

	static File image(String path, int w, int h) throws Exception { return write(new File(Environment.getExternalStorageDirectory(), path), w, h); }

	/** Writes the file of a media store row, as a camera or gallery app does. */
	static void media(Activity a, Uri uri, int w, int h) throws Exception {
		// Reads the file path the provider assigned to the row. The row must exist, or moveToFirst
		// fails the test.
		Cursor c = a.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		assertTrue(c.moveToFirst());
		write(new File(c.getString(0)), w, h);
		c.close();
	}

	static String size(byte[] b) {
		// The first two bytes must be the JPEG start-of-image marker, so an image the app passed
		// on as PNG fails here.
		assertTrue("JPEG", b[0] == (byte) 0xFF && b[1] == (byte) 0xD8);
		return size(BitmapFactory.decodeByteArray(b, 0, b.length));
	}

	static String size(Bitmap b) { return b.getWidth() + "x" + b.getHeight(); }

	static String shown(Activity a, int id) { return shown(a.getWindow().getDecorView(), id); }

	/**
	 * Assumes the view holds a BitmapDrawable. A null or other drawable throws instead of
	 * returning a size.
	 */
	static String shown(android.view.View v, int id) { return size(((BitmapDrawable) v.<ImageView>findViewById(id).getDrawable()).getBitmap()); }

	static void click(ImageSelectExplorer e, String name) {
		ListView list = e.findViewById(R.id.files);
		for (int i = 0; i < list.getCount(); i++)
			if (name.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("name"))) { list.performItemClick(null, i, i); return; }
		fail("no " + name);
	}

	static List<Object> names(ImageSelectExplorer e) {
		List<Object> n = new ArrayList<>();
		// Reads the explorer's backing list directly, not through the ListView.
		for (Map<String, Object> m : e.fileItems) n.add(m.get("name"));
		return n;
	}

	/** Opens AvatarActv and chooses pics/name there. */
	static AvatarActv pick(String name) {
		// Runs the whole pick: choose starts the explorer for a result, the test opens that
		// intent, walks into pics, selects the file and confirms, then hands the explorer's result
		// code and intent back.
		AvatarActv avatar = open(AvatarActv.class, null);
		avatar.findViewById(R.id.choose).performClick();
		IntentForResult choose = shadowOf(avatar).getNextStartedActivityForResult();
		ImageSelectExplorer e = open(ImageSelectExplorer.class, choose.intent);
		click(e, "pics");
		click(e, name);
		e.findViewById(R.id.confirm).performClick();
		shadowOf(avatar).receiveResult(choose.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		return avatar;
	}

	// Job 1: gallery pick -> 480x640 JPEG, 96x128 preview on a new instance; Send gives ivan text and photo.
	@Test
	public void galleryPhotoIsSentToBuddy() throws Exception {
		TestServers.signIn("judy");
		XMPPTCPConnection ivan = TestServers.buddy("ivan");
		// A Vector, because the listener adds from Smack's thread while the test reads from its
		// own.
		List<Message> got = new Vector<>();
		ivan.addAsyncStanzaListener(s -> got.add((Message) s), StanzaTypeFilter.MESSAGE);
		try {
			PhotoTalkActv talk = open(PhotoTalkActv.class, TALK);
			talk.findViewById(R.id.Photo).performClick();
			IntentForResult pick = shadowOf(talk).getNextStartedActivityForResult();
			assertEquals(7654321, pick.requestCode);
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// An empty gallery row. media then writes a 960x1280 image at the path it was given.
			Uri uri = talk.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues()); // a gallery photo
			media(talk, uri, 960, 1280);
			shadowOf(talk).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
			byte[] sent = PhotoTalkActv.photoBytes;
			// 960x1280 comes back halved to 480x640, encoded as JPEG.
			assertEquals("480x640", size(sent));
			// A new instance still previews the picked photo, because photoBytes is static. The
			// preview is 96x128.
			PhotoTalkActv again = open(PhotoTalkActv.class, TALK);
			assertEquals("96x128", shown(again, R.id.PhotoPreview));
			again.<TextView>findViewById(R.id.Message).setText("look");
			again.findViewById(R.id.Send).performClick();
			TestServers.await(() -> !got.isEmpty());
			assertEquals("look", got.get(0).getBody());
			// The "image" property decodes to exactly the stored bytes, and sending clears
			// photoBytes and finishes.
			assertArrayEquals(sent, ImageCodec.decode((String) JivePropertiesManager.getProperty(got.get(0), "image")));
			assertNull(PhotoTalkActv.photoBytes);
			assertTrue(again.isFinishing());
		} finally {
			ivan.disconnect();
		}
	}

	// Job 1: camera into photoUri, landscape fits 640x480, row dropped; back and menu back discard.
	@Test
	public void cameraPhotoAndDiscard() throws Exception {
		TestServers.signIn("judy");
		// Pass 0 discards with the back key and pass 1 with the menu's back item, each after the
		// same camera shot.
		for (int way = 0; way < 2; way++) {
			PhotoTalkActv talk = open(PhotoTalkActv.class, TALK);
			talk.findViewById(R.id.Camera).performClick();
			IntentForResult shot = shadowOf(talk).getNextStartedActivityForResult();
			assertEquals(1234567, shot.requestCode);
			// The camera is told to write into photoUri, whose row media then fills with a
			// 1280x960 image.
			assertEquals(PhotoTalkActv.photoUri, shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
			media(talk, PhotoTalkActv.photoUri, 1280, 960);
			shadowOf(talk).receiveResult(shot.intent, Activity.RESULT_OK, null);
			assertEquals("640x480", size(PhotoTalkActv.photoBytes));
			assertEquals("128x96", shown(talk, R.id.PhotoPreview));
			Cursor row = talk.getContentResolver().query(PhotoTalkActv.photoUri, null, null, null, null);
			// After reading the shot, the app has removed its media row.
			assertEquals(0, row.getCount());
			row.close();
			if (way == 0) talk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
			else talk.onOptionsItemSelected(new RoboMenuItem(R.id.menuBack));
			assertTrue(talk.isFinishing());
			assertNull(PhotoTalkActv.photoBytes);
			// A fresh instance shows no preview, proving the discard cleared the static photo.
			assertNull(open(PhotoTalkActv.class, TALK).<ImageView>findViewById(R.id.PhotoPreview).getDrawable());
		}
	}

	// Job 2: preview shows "imagebuffer", share offers it, save writes it under IMM/.
	@Test
	public void previewShowsSharesAndSaves() throws Exception {
		TestServers.reset();
		// The buffer is the raw bytes of a 60x80 image file written by the test.
		byte[] jpeg = Files.readAllBytes(image("x.jpg", 60, 80).toPath());
		PhotoPreviewActv view = open(PhotoPreviewActv.class, new Intent().putExtra("imagebuffer", jpeg));
		assertEquals("60x80", shown(view, R.id.PhotoView));
		view.findViewById(R.id.prevsharebtn).performClick();
		Intent chooser = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		// The chooser wraps a send intent whose stream file holds exactly the previewed bytes.
		assertArrayEquals(jpeg, Files.readAllBytes(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()));
		view.findViewById(R.id.prevsavebtn).performClick();
		assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
		boolean found = false;
		// share.jpg is the copy used for sharing, so it is excluded. Some other file under IMM
		// must equal the buffer.
		for (File f : new File(Environment.getExternalStorageDirectory(), "IMM").listFiles()) found |= !f.getName().equals("share.jpg") && Arrays.equals(jpeg, Files.readAllBytes(f.toPath()));
		assertTrue(found);
		view.findViewById(R.id.PhotoView).performClick();
		assertTrue(view.isFinishing());
	}

	// Job 3: folders and images, ".." only below root, pick previews, confirm returns "photo" JPEG; unreadable folder toasts and lists ".." alone.
	@Test
	public void explorerBrowsesAndReturnsPhoto() throws Exception {
		TestServers.reset();
		File root = Environment.getExternalStorageDirectory(), gone = new File(root, "gone");
		image("pics/a.png", 480, 640); // as tall as the picked image: kept, not recycled
		// sub is a folder and n.txt is not an image. gone exists at first, so it appears in the
		// root listing.
		assertTrue(new File(root, "pics/sub").mkdirs() && new File(root, "pics/n.txt").createNewFile() && gone.mkdirs());
		ImageSelectExplorer e = open(ImageSelectExplorer.class, null);
		assertTrue(names(e).contains("pics") && !names(e).contains(".."));
		gone.delete(); // a folder that can't be read (gone since listed) toasts
		click(e, "gone");
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// Only the ".." row remains after the failed listing.
		assertEquals(1, ((ListView) e.findViewById(R.id.files)).getCount());
		click(e, "..");
		assertTrue(names(e).contains("pics") && !names(e).contains(".."));
		click(e, "pics");
		// The text file is left out of the listing, while the folder and the image are kept.
		assertEquals(Set.of("..", "a.png", "sub"), new HashSet<>(names(e)));
		click(e, "a.png");
		// Selecting previews the image at 96x128. Confirming finishes and returns it as 480x640
		// JPEG bytes under "photo".
		assertEquals("96x128", shown(e, R.id.preview));
		assertFalse(e.selectedImage.isRecycled());
		e.findViewById(R.id.confirm).performClick();
		assertTrue(e.isFinishing());
		assertEquals("480x640", size(shadowOf(e).getResultIntent().getByteArrayExtra("photo")));
	}

	// Job 4: chosen avatar saved to the Account row and profile, read back on sign-in; close discards.
	@Test
	public void avatarSavedAndCloseDiscards() throws Exception {
		TestServers.signIn("judy");
		// One portrait and one landscape image, so the second preview (128x96) differs from the
		// saved avatar (72x96).
		image("pics/a.png", 120, 160);
		image("pics/b.png", 160, 120);
		byte[] saved = null;
		for (String name : new String[] {"a.png", "b.png"}) {
			AvatarActv avatar = pick(name);
			// Only a.png is saved. b.png is previewed and then closed.
			assertEquals(saved == null ? "72x96" : "128x96", shown(avatar, R.id.avatarimage));
			if (saved == null) {
				saved = AvatarActv.pendingAvatar;
				avatar.findViewById(R.id.saveavatar).performClick();
				// The saved bytes must be written to judy's Account row.
				Cursor c = new AccountDbHelper(avatar).getReadableDatabase().rawQuery("select avatar from Account where jid='judy@localhost'", null);
				c.moveToFirst();
				assertArrayEquals(saved, c.getBlob(0));
				c.close();
			} else {
				avatar.findViewById(R.id.closeavatar).performClick();
				assertNull(AvatarActv.pendingAvatar);
			}
			assertTrue(avatar.isFinishing());
			// Either way the profile keeps the first saved avatar, and a new AvatarActv shows it
			// at 72x96.
			assertArrayEquals(saved, actv5.profile.getAvatar());
			assertEquals("72x96", shown(open(AvatarActv.class, null), R.id.avatarimage));
		}
		// Signing in again reads the avatar back from storage.
		TestServers.signIn("judy");
		assertArrayEquals(saved, actv5.profile.getAvatar());
	}

	// Job 5: kate's saved avatar is her vCard photo; leo (kate in his roster) sees it in Contacts.
	@Test
	public void avatarReachesBuddy() throws Exception {
		XMPPTCPConnection leo = TestServers.buddy("leo");
		// leo adds kate to his roster first, so she appears in his contacts after his own sign-in.
		Roster.getInstanceFor(leo).createItem(JidCreate.bareFrom("kate@localhost"), "kate", null);
		leo.disconnect();
		TestServers.signIn("kate");
		image("pics/k.png", 96 + (int) (System.nanoTime() % 99), 96); // a new size each run: vCards stay on the server
		pick("k.png").findViewById(R.id.saveavatar).performClick();
		// The size of what was saved, compared against the avatar leo's contact list shows.
		String saved = size(actv5.profile.getAvatar());
		open(MainTabActv.class, shadowOf(TestServers.signIn("leo")).getNextStartedActivity());
		RosterList list = RosterList.instance;
		// Reads the avatar view of row 0, which assumes kate is the first contact in leo's list.
		assertEquals(saved, shown(list.getListAdapter().getView(0, null, list.getListView()), R.id.avatar));
	}
}
