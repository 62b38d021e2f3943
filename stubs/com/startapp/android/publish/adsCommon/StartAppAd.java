/*
 * Stand-in for the StartApp ad SDK's interstitial ad: an outside ad service that is not rebuilt
 * here. Only the members the app calls; it shows no ad and contacts nothing.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void showSplash(Activity activity, Bundle savedInstanceState) {
	}

	public void loadAd() {
	}

	/**
	 * Always false, where the SDK reports whether an ad was shown.
	 */
	public boolean showAd() {
		return false;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}
}
