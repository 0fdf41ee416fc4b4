package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Browses folders and images from the external storage root. A click on an image previews it, and
 * confirm returns it as the "photo" extra (JPEG bytes).
 */
public class ImageSelectExplorer extends Activity {

	List<Map<String, Object>> fileItems = new ArrayList<Map<String, Object>>();
	SimpleAdapter fileAdapter;
	File rootDir;
	Bitmap selectedImage;
	ImageView previewImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer);
		previewImage = (ImageView)findViewById(R.id.preview);
		rootDir = Environment.getExternalStorageDirectory();

		// The root stands as a folder item, so the listener's folder branch makes the first
		// listing, with no ".." entry at the root.
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("icon", R.drawable.folder);
		root.put("name", rootDir.getName());
		root.put("type", Integer.valueOf(1));
		root.put("file", rootDir);
		fileItems.add(root);

		fileAdapter = new SimpleAdapter(this, fileItems, R.layout.fileitem,
				new String[]{"icon", "name"}, new int[]{R.id.fileicon, R.id.filename});
		ListView list = (ListView)findViewById(R.id.files);
		list.setAdapter(fileAdapter);
		FileExplorerItemClickListener itemListener = new FileExplorerItemClickListener(this);
		list.setOnItemClickListener(itemListener);
		itemListener.onItemClick(list, null, 0, 0);

		((Button)findViewById(R.id.confirm)).setOnClickListener(new ImageConfirmClickListener(this));
	}
}
