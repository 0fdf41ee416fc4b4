/*
 * Supplies the two pages of the main pager: a location page at position 0 and a settings page at
 * every other position. Titles come from the array passed to the constructor.
 */
package cynotor.sn.immnavigatorlite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

final class MainPagerAdapter extends FragmentPagerAdapter {
  
  protected String[] titles = {"Location", "Setting"};
  /**
   * This is initialised from the two default titles before the constructor replaces the array, so
   * the count is always 2, whatever array is passed in.
   */
  private int count = titles.length;
  
  public MainPagerAdapter(FragmentManager fm, String[] titles) {
    super(fm);
    this.titles = titles;
  }
  
  @Override
  public final int getCount() {
    return this.count;
  }

  @Override
  public final Fragment getItem(int position) {
    Fragment fragment = null;
    switch(position){
    case 0:
      fragment = new LocationInfoFragment();
      break;
    default:
      fragment = new SettingFragment();
    }
    return fragment;
  }
  
  @Override
  public final CharSequence getPageTitle(int position) {
    // The modulo wraps the position. For example, position 3 with two titles gives titles[1].
    return titles[position % titles.length];
  }

}
