/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest: an ad request with its extras bundles, one
 * per network adapter class (such as "npa" for non-personalized ads).
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
	private final Map<Class<?>, Bundle> networkExtras;

	private AdRequest(Builder builder) {
		this.networkExtras = new HashMap<Class<?>, Bundle>(builder.networkExtras);
	}

	/**
	 * The extras bundle added for the adapter class, or null if none was added.
	 */
	public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
		return networkExtras.get(adapterClass);
	}

	public static final class Builder {
		private final Map<Class<?>, Bundle> networkExtras = new HashMap<Class<?>, Bundle>();

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			networkExtras.put(adapterClass, extras);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
