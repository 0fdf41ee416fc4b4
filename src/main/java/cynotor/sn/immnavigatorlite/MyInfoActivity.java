/*
 * Shows the signed-in user's info as a two-page swipe view (location and settings) under a custom
 * action bar with a back button, and keeps the screen on. The layout is built only when the static
 * session exists; otherwise the activity stays empty. Pausing and resuming this screen pauses and
 * resumes myservice.
 */
package cynotor.sn.immnavigatorlite;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.viewpagerindicator.TitlePageIndicator;

public class MyInfoActivity extends SherlockFragmentActivity{
	
	MainPagerAdapter pagerAdapter;
	ViewPager viewPager;
	com.viewpagerindicator.PageIndicator titleIndicator;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		AppHelper.lockOrientation(MyInfoActivity.this);
		
		// Without a session no layout is set, and the pager, adapter and indicator fields stay
		// null.
		if(actv5.session != null){
		
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    
			setContentView(R.layout.themed_config);
			ActionBar actionBar	= this.getSupportActionBar();
	        actionBar.setDisplayHomeAsUpEnabled(false); //不可點，無箭頭
		    actionBar.setDisplayShowHomeEnabled(false);//不顯示小圖
		    actionBar.setDisplayUseLogoEnabled(false);//不使用圖樣
		    actionBar.setDisplayShowTitleEnabled(false); //不顯示title
		    actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_layout2));
		    actionBar.setDisplayShowCustomEnabled(true);
		    
			
		    View mTopView = getLayoutInflater().inflate(R.layout.backnavigationbar, null);
		    Button backbtn	= (Button)mTopView.findViewById(R.id.backbtn);
		    backbtn.setOnClickListener(new BackButtonListener(this));
			
			actionBar.setCustomView(mTopView);
			// Page titles come from string resources in page order and are handed to the adapter
			// with the fragment manager.
			String indicators[] = {this.getResources().getString(R.string.INDICATOR_LOCATION),this.getResources().getString(R.string.INDICATOR_SETTING)};
			pagerAdapter = new MainPagerAdapter(this.getSupportFragmentManager(), indicators);
			viewPager = (ViewPager)findViewById(R.id.pager);
	        viewPager.setAdapter(pagerAdapter);
	        titleIndicator = (TitlePageIndicator)findViewById(R.id.indicator);
	        
	        // The indicator follows the pager and starts on the first, location page.
	        titleIndicator.setViewPager(viewPager);
	        titleIndicator.setCurrentItem(0);
		}
		
	}

	
	

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Adds no items; returning true keeps the options menu enabled.
		return true;
	}

 
	

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause(){
		super.onPause();
		try {
			// Errors from myservice are only printed, so pausing the screen itself never fails.
			myservice.setPaused(true);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	

	@Override
	public void onResume(){
  		super.onResume();
		try {
			myservice.setPaused(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
