package cynotor.sn.immnavigatorlite;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.nio.file.Files;

/**
 * A click on a photo message opens the photo in PhotoPreviewActv; text messages open nothing.
 */
final class SearchItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchFragment fragment;

	SearchItemClickListener(SearchFragment fragment)
	{
		this.fragment=fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ContactItem item=fragment.found.get(position);
		if(item.getImagePath()!=null)
		{
			try
			{
				// The image path is relative to the IMM folder on external storage, where
				// AppHelper.addRecentMessage wrote the photo.
				File file=new File(Environment.getExternalStorageDirectory(), "IMM/"+item.getImagePath());
				Intent intent=new Intent();
				intent.putExtra("imagebuffer", Files.readAllBytes(file.toPath()));
				intent.setClassName("cynotor.sn.immnavigatorlite", PhotoPreviewActv.class.getName());
				fragment.getActivity().startActivity(intent);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
