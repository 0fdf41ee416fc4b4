package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the screen's ad banner (R.id.adView) once an ad has loaded; a failed load leaves it hidden.
 */
final class AdBannerListener extends AdListener {
	final Activity activity;

	AdBannerListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdLoaded() {
		activity.findViewById(R.id.adView).setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAdFailedToLoad(final int errorCode) {
		activity.findViewById(R.id.adView).setVisibility(View.GONE);
	}
}
