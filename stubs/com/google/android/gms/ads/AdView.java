/*
 * Stand-in for the Google Mobile Ads SDK's AdView banner: it keeps the last request it was given
 * and, as there is no ad service here, shows no ad: every load ends with "no fill".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	/** The error code of a request that found no ad. */
	private static final int ERROR_CODE_NO_FILL = 3;

	private AdListener adListener;
	private AdRequest adRequest;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Keeps the request and tells the listener that no ad came.
	 */
	public void loadAd(AdRequest adRequest) {
		this.adRequest = adRequest;
		if (adListener != null) {
			adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
		}
	}

	/**
	 * The last request passed to loadAd, or null.
	 */
	public AdRequest getAdRequest() {
		return adRequest;
	}

	public void destroy() {
		adListener = null;
		adRequest = null;
	}

	/**
	 * With no ad to show, the banner takes no room unless its size is fixed.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}
}
