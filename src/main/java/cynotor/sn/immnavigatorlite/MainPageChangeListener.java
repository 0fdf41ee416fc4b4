/*
 * Tracks the selected tab in the activity's currentPage. Page 2 refreshes the search via
 * actv5.session and page 1 hides the soft keyboard; scroll callbacks do nothing.
 */
package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener
{final MainTabActv activity;
MainPageChangeListener(MainTabActv actv)
{activity=actv;}
@Override
public void onPageScrollStateChanged(int state)
{

}


@Override
public void onPageScrolled(int position, float positionOffset,
    int positionOffsetPixels)
{
}


@Override
public void onPageSelected(int position)
{
	// currentPage is set before the try, so it updates even if the page action fails, and those
	// errors are ignored.
	activity.currentPage=position;
	try
	{
		if (position==2)actv5.session.refreshSearch();
		else if (position==1)
		{
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getApplicationWindowToken(), 0);
		}
		
	}
	catch(Exception ex)
	{}
}

}
