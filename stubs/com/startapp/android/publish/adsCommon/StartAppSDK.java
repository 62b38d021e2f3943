/*
 * Stand-in for the StartApp ad SDK's entry point: an outside ad service that is not rebuilt
 * here. It keeps nothing, shows no ad and contacts nothing.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
