/*
 * Closes the MyInfoActivity it was built with when the clicked view is the back button. Clicks on
 * any other view do nothing.
 */
package cynotor.sn.immnavigatorlite;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {
    
    final MyInfoActivity activity;
    
    BackButtonListener(MyInfoActivity activity){
        this.activity = activity;
    }
    
    public final void onClick(View v){
        switch(v.getId()){
        case R.id.backbtn:
            activity.finish();
        }
    }
    
}
