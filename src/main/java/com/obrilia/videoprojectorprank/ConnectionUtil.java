package com.obrilia.videoprojectorprank;

import java.io.IOException;

/**
 * Sends the GET that a URL names and returns the reply; a failed request raises CustomException.
 */
public class ConnectionUtil {

	/**
	 * Any IOException, a malformed URL included, reaches callers wrapped in CustomException.
	 */
	public static String getData(String url) throws CustomException {
		try {
			return new GetParser().SentData(url);
		} catch (IOException e) {
			throw new CustomException(e);
		}
	}
}
