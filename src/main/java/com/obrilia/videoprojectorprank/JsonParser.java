package com.obrilia.videoprojectorprank;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * POSTs form-encoded pairs to a URL and returns the reply's body.
 */
public class JsonParser {

	public String stringsenttourl(ArrayList<NameValuePair> params, String url) throws IOException {
		HttpPost post = new HttpPost(url);
		// Pairs are form-encoded as UTF-8, so non-ASCII values survive in the body.
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		// The system client takes the proxy and TLS settings from the JVM, as HttpURLConnection does.
		CloseableHttpClient client = HttpClients.createSystem();
		try {
			// Unlike GetParser, an error status is not an exception here: the error page comes
			// back as the body.
			return EntityUtils.toString(client.execute(post).getEntity());
		} finally {
			// The body is already in the string when the client and its connection close.
			client.close();
		}
	}
}
