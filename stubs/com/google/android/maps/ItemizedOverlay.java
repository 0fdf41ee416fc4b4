/*
 * Stand-in for the Google Maps v1 add-on's ItemizedOverlay: an overlay of marked items with one
 * focused item. Markers are drawn plainly at their projected points.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/**
	 * Told when the focused item changes.
	 */
	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	/** A tap this many dp or less from an item's point hits the item. */
	private static final float TAP_RADIUS_DP = 24f;

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;
	private int lastFocusedIndex = -1;
	private boolean drawFocusedItem = true;
	private OnFocusChangeListener focusChangeListener;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Takes the items createItem gives for 0..size()-1 as this overlay's items.
	 */
	protected final void populate() {
		items.clear();
		final int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
	}

	public Item getItem(int position) {
		return items.get(position);
	}

	/**
	 * Focuses the item (null clears the focus) and tells the focus listener.
	 */
	public void setFocus(Item item) {
		focus = item;
		if (item != null) {
			lastFocusedIndex = items.indexOf(item);
		}
		if (focusChangeListener != null) {
			focusChangeListener.onFocusChanged(this, item);
		}
	}

	public void setLastFocusedIndex(int lastFocusedIndex) {
		this.lastFocusedIndex = lastFocusedIndex;
	}

	/**
	 * Whether draw() draws the focused item (on top of the others).
	 */
	public void setDrawFocusedItem(boolean drawFocusedItem) {
		this.drawFocusedItem = drawFocusedItem;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) {
		this.focusChangeListener = listener;
	}

	/**
	 * Sets the marker's bounds so that its bottom centre sits on the item's point.
	 */
	public static Drawable boundCenterBottom(Drawable marker) {
		final int width = marker.getIntrinsicWidth();
		final int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	/**
	 * Called with the index of a tapped item; returns true when it handled the tap.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Finds the item nearest to the tap within a small radius, focuses it and passes its index to
	 * onTap(int).
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		final Point tap = mapView.toPixels(point);
		final float radius = TAP_RADIUS_DP * mapView.getResources().getDisplayMetrics().density;
		double nearest = radius * radius;
		int hit = -1;
		for (int i = 0; i < items.size(); i++) {
			final Point p = mapView.toPixels(items.get(i).getPoint());
			final double dx = p.x - tap.x;
			final double dy = p.y - tap.y;
			final double distance = dx * dx + dy * dy;
			if (distance <= nearest) {
				nearest = distance;
				hit = i;
			}
		}
		if (hit < 0) {
			return false;
		}
		setFocus(items.get(hit));
		return onTap(hit);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		for (final Item item : items) {
			if (item != focus) {
				drawItem(canvas, mapView, item);
			}
		}
		if (focus != null && drawFocusedItem) {
			drawItem(canvas, mapView, focus);
		}
	}

	private void drawItem(Canvas canvas, MapView mapView, Item item) {
		final Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
		if (marker == null) {
			return;
		}
		final Point p = mapView.toPixels(item.getPoint());
		canvas.save();
		canvas.translate(p.x, p.y);
		marker.draw(canvas);
		canvas.restore();
	}
}
