/*
 * Stand-in for the Google Maps v1 add-on's MapView: keeps a centre, a zoom level (1..21) and a
 * list of overlays, places its child views by MapView.LayoutParams and offers single taps to the
 * overlays. It draws plainly: a light grey ground and the overlays; it fetches no tiles.
 * Points are projected equirectangularly around the centre: at zoom z the world's 360 degrees
 * of longitude span 256 * 2^z pixels.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = MIN_ZOOM;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	/** Kept only: this stand-in draws no zoom buttons. */
	private boolean builtInZoomControls;
	private float downX;
	private float downY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapView(Context context, String apiKey) {
		super(context);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	/** Pixels per degree at the current zoom. */
	private double scale() {
		return 256.0 * Math.pow(2, zoom) / 360.0;
	}

	/**
	 * Screen position of a point, relative to this view.
	 */
	public Point toPixels(GeoPoint point) {
		final double s = scale();
		final int x = getWidth() / 2
				+ (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * s);
		final int y = getHeight() / 2
				- (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * s);
		return new Point(x, y);
	}

	/**
	 * The point shown at a screen position relative to this view.
	 */
	public GeoPoint fromPixels(int x, int y) {
		final double s = scale();
		final int lonE6 = center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) / s * 1e6);
		final int latE6 = center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) / s * 1e6);
		return new GeoPoint(latE6, lonE6);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * Places each child at its LayoutParams position (its point projected, plus x and y, or x and
	 * y alone), aligned there as its alignment says. Other layout params place it at the top left.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int x = 0;
			int y = 0;
			int alignment = LayoutParams.TOP_LEFT;
			if (child.getLayoutParams() instanceof LayoutParams) {
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				x = lp.x;
				y = lp.y;
				if (lp.point != null) {
					final Point p = toPixels(lp.point);
					x += p.x;
					y += p.y;
				}
				alignment = lp.alignment;
			}
			final int width = child.getMeasuredWidth();
			final int height = child.getMeasuredHeight();
			switch (alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				x -= width / 2;
				break;
			case Gravity.RIGHT:
				x -= width;
				break;
			default:
				break;
			}
			switch (alignment & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL:
				y -= height / 2;
				break;
			case Gravity.BOTTOM:
				y -= height;
				break;
			default:
				break;
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	/**
	 * Draws the plain ground, the overlays in the order they were added, then the child views.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(Color.LTGRAY);
		for (final Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * A single tap (a press released where it went down) is offered to the overlays as a point,
	 * from the last added one down, until one handles it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				final GeoPoint point = fromPixels((int) event.getX(), (int) event.getY());
				final List<Overlay> tapped = new ArrayList<Overlay>(overlays);
				for (int i = tapped.size() - 1; i >= 0; i--) {
					if (tapped.get(i).onTap(point, this)) {
						break;
					}
				}
				invalidate();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Where a child view stands on the map: at a screen position (x, y), or at a point plus an
	 * offset (x, y) in pixels; the alignment (Gravity bits) says which part of the child is there.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int LEFT = Gravity.LEFT;
		public static final int TOP = Gravity.TOP;
		public static final int CENTER = Gravity.CENTER;
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public GeoPoint point;
		public int x;
		public int y;
		public int alignment;

		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height);
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			this(width, height, x, y, alignment);
			this.point = point;
		}
	}
}
