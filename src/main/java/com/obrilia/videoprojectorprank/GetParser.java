/*
 * Reads a URL's GET reply into memory in 4096-byte chunks and decodes it as UTF-8; the connection
 * is disconnected in the finally block even when reading throws.
 */
package com.obrilia.videoprojectorprank;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches a URL with a GET and returns the reply's body as text.
 */
public class GetParser {

	public String SentData(String url) throws MalformedURLException, IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// read gives -1 only at end of stream, and each pass copies just the bytes that were
			// read.
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
