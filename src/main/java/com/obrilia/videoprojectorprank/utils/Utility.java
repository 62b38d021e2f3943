package com.obrilia.videoprojectorprank.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Turns a Bitmap into PNG bytes for the icon blob column, and back; a missing icon (null, as from
 * a failed download) stays null both ways.
 */
public class Utility {

	public static byte[] getBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
		return stream.toByteArray();
	}

	public static Bitmap getPhoto(byte[] image) {
		if (image == null) {
			return null;
		}
		// Bytes that do not decode as an image also give null.
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}
}
