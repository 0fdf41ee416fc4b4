/*
 * Supplies the main tabs to a ViewPager: position 0 is a PlaceListFragment, 1 a RosterList, 2 a
 * SearchFragment, with titles taken from the array passed in.
 */
package cynotor.sn.immnavigatorlite;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TabPagerAdapter extends FragmentPagerAdapter
{
   protected String titles[] = {"Place", "Contacts", "Search"};
   /**
    * count is computed from the three default titles when the field initializes, before the
    * constructor replaces titles, so it stays 3 and the passed array needs at least three entries.
    */
   private int count = titles.length;
   public TabPagerAdapter(FragmentManager fragmentManager,String[] tabs)
   {
      super(fragmentManager);
      titles=tabs;
   }


         @Override
         public int getCount()
         {
            return this.count;
         }

         @Override
         public Fragment getItem(int position)
         {
            if (position == 1)
			{
				return new RosterList();
			}
            else if (position == 2)
			{
				return new SearchFragment();
			}
            else if (position == 0)
			{
				return new PlaceListFragment();
			}
            return null;
         }

         @Override
         public CharSequence getPageTitle(int position)
         {
            return titles[position];
         }
}
