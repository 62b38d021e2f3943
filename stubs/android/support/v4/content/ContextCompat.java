/*
 * Stand-in for the support library's ContextCompat, which no registry reached here serves.
 * Only the member the app calls, handed on to the framework's own permission check.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	/**
	 * Unlike the library, this needs API 23.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
