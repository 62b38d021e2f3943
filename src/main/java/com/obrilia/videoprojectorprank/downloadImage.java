/*
 * Downloads and decodes an image from a URL; any IOException is logged with the URL and becomes
 * null, so callers must accept a null Bitmap.
 */
package com.obrilia.videoprojectorprank;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image and decodes it; a failed download gives null.
 */
public class downloadImage {

	public Bitmap downloadingImage(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("test", "the image is not downloaded " + url, e);
			return null;
		}
	}
}
