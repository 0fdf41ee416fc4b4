package cynotor.sn.immnavigatorlite;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

/**
 * Sets a decoded avatar bitmap on its ImageView; every other value is left to SimpleAdapter.
 */
final class RosterViewBinder implements SimpleAdapter.ViewBinder
{
	final RosterList fragment;

	RosterViewBinder(RosterList fragment)
	{
		this.fragment=fragment;
	}

	@Override
	public final boolean setViewValue(View view, Object data, String textRepresentation)
	{
		if(data instanceof Bitmap)
		{
			((ImageView)view).setImageBitmap((Bitmap)data);
			return true;
		}
		return false;
	}
}
