package com.obrilia.videoprojectorprank.internalstorage;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps a serializable object in the app's private files, in a file named by its key.
 */
public final class InternalStorage {

	/**
	 * Only static helpers, so no instances.
	 */
	private InternalStorage() {
	}

	public static void writeObject(Context context, String key, Object object) throws IOException {
		// MODE_PRIVATE replaces any earlier file under the same key.
		ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
		try {
			out.writeObject(object);
		} finally {
			out.close();
		}
	}

	public static Object readObject(Context context, String key) throws IOException, ClassNotFoundException {
		// A key never written raises FileNotFoundException, an IOException, rather than giving
		// null.
		ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
		try {
			// Callers must cast the result to the type they wrote.
			return in.readObject();
		} finally {
			in.close();
		}
	}
}
