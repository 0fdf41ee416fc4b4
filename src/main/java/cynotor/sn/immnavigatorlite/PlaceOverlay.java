package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A map overlay whose items come from its own list. Each addition calls populate so that the
 * overlay sees the new items.
 */
public final class PlaceOverlay extends ItemizedOverlay<OverlayItem> {
    private List<OverlayItem> items = new ArrayList<OverlayItem>();
    private Context context;

    /**
     * Constructor of this class.
     * @param context context used for resources and toasts.
     */
	public PlaceOverlay(Context context) {
    // null means there is no default marker, so every item sets its own marker.
    super(null);
    this.context = context;
    setLastFocusedIndex(0);
    setDrawFocusedItem(true);
  }        
    
	/**
	 * Focuses on designated object. 
	 * @param index the index of the specified object.
	 */
  public final void focusItem(int index) {
    // Throws if index is outside the current list.
    setFocus(this.items.get(index));
  }
    
  /**
   * Add object to the list.
   * @param drawable resource ID of an icon.
   * @param point location.
   * @param title title of the object.
   * @param scalerate scale factor of the icon.
   */
  public final void addResourceMarker(int drawable, GeoPoint point, String title, float scalerate) {
    OverlayItem overlayItem = new OverlayItem(point, title, title);
    Bitmap       bm = BitmapFactory.decodeResource(this.context.getResources(), drawable);
    Matrix m = new Matrix();
    // The icon is drawn at half size times scalerate. For example, 64 px with scalerate 1.5 gives
    // 48 px.
    m.postScale(0.5f*scalerate, 0.5f*scalerate);
    bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
    Drawable marker = new BitmapDrawable(bm);
    // Anchors the marker at its bottom centre, so the tip points at the location.
    boundCenterBottom(marker);
    overlayItem.setMarker(marker);
    this.items.add(overlayItem);
    this.populate();
  }
  
  /**
   * Add object to the list.
   * @param drawable the icon of the object.
   * @param point location.
   * @param title title of the object.
   */
public final void addDrawableMarker(Drawable drawable, GeoPoint point, String title) {
    OverlayItem overlayItem = new OverlayItem(point, title, title);
    boundCenterBottom(drawable);
    overlayItem.setMarker(drawable);
    this.items.add(overlayItem);
    this.populate();
  }

  @Override
  protected final OverlayItem createItem(int index) {
    return this.items.get(index);
  }

  @Override
  protected final boolean onTap(int index) {
    // Title and snippet are the same string, so a tap shows the title.
    Toast.makeText(this.context, this.items.get(index).getSnippet(),Toast.LENGTH_LONG).show();
    return true;
  }

  @Override
  public final int size() {
    return items.size();
  }
  
}
