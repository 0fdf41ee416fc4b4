/*
 * Stand-in for the Google Mobile Ads SDK's AdMob mediation adapter. The app uses the class only
 * as the key of its extras bundle in an AdRequest.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
