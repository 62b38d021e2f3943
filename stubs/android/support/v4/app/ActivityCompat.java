/*
 * Stand-in for the support library's ActivityCompat, which no registry reached here serves.
 * Only the member the app calls, handed on to the framework's own permission request.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	/**
	 * Unlike the library, this has no fallback below API 23.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
