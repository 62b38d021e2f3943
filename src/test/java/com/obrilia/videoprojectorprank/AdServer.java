package com.obrilia.videoprojectorprank;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Test stand-in for the outside ad server and every host the app names: a plain server and a TLS
 * one behind CONNECT, both on loopback and reached through the JVM's proxy setting. It answers from
 * the routes a test sets ("host/path") and keeps each request as "METHOD host/path?query body".
 */
final class AdServer extends Dispatcher implements Closeable {

	static final String OWN_PACKAGE = "com.obrilia.videoprojectorprank";

	final Map<String, byte[]> routes = new ConcurrentHashMap<>();
	final List<String> requests = new CopyOnWriteArrayList<>();
	private final MockWebServer http = new MockWebServer();
	private final MockWebServer https = new MockWebServer();

	/**
	 * Certificate, TLS server and tunnel are set up before either server starts.
	 */
	AdServer() throws IOException {
		HeldCertificate certificate = new HeldCertificate.Builder()
				.addSubjectAlternativeName("promo.example")
				.addSubjectAlternativeName("www.promo.example")
				.build();
		// The true flag makes this server expect a proxy CONNECT first and switch to TLS after it.
		https.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
		https.setDispatcher(new Dispatcher() {
			@Override public MockResponse peek() {
				// After answering the CONNECT, the socket turns into TLS, so the tunnelled request
				// arrives as https.
				return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
			}

			@Override public MockResponse dispatch(RecordedRequest request) {
				// Tunnelled requests go to the shared dispatcher, so routes and the request log
				// cover both servers.
				return "CONNECT".equals(request.getMethod()) ? peek() : AdServer.this.dispatch(request);
			}
		});
		http.setDispatcher(this);
		http.start();
		https.start();
		// HttpsURLConnections made after this trust only the test certificate, whose names are the
		// promo.example hosts.
		HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
				.addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
		// Every URI goes to a loopback server, https ones to the tunnel, so the hosts the app
		// names need not resolve.
		ProxySelector.setDefault(new ProxySelector() {
			@Override public List<Proxy> select(URI uri) {
				MockWebServer server = "https".equals(uri.getScheme()) ? https : http;
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getPort())));
			}

			// There is no other route to fall back on, so a failed connect is not recorded.
			@Override public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	@Override public MockResponse dispatch(RecordedRequest request) {
		URI target = URI.create(request.getRequestLine().split(" ")[1]);
		String where = request.getHeader("Host") + target.getRawPath();
		String query = target.getRawQuery() == null ? "" : "?" + target.getRawQuery();
		requests.add(request.getMethod() + " " + where + query + " " + request.getBody().readUtf8());
		byte[] body = routes.get(where);
		// Any route a test has not set gets a 404 with an empty body.
		return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(body));
	}

	/** The requests whose "METHOD host/path" starts with the given text. */
	List<String> requestsTo(String start) {
		// Prefix matching lets "GET promo.example/ads/icon" count every icon fetch.
		List<String> found = new ArrayList<>();
		for (String request : requests) {
			if (request.startsWith(start)) {
				found.add(request);
			}
		}
		return found;
	}

	/**
	 * Serves a list of count apps at listWhere, the third of them this app itself, with icon k a
	 * PNG of (10 + k) pixels square at iconHost/ads/iconk.png. App k's slno is "10k".
	 */
	void serveAdList(String listWhere, String iconHost, String configId, int count) throws IOException {
		StringBuilder data = new StringBuilder();
		for (int k = 1; k <= count; k++) {
			// App 3 carries this app's own package, so tests can check that it is left out.
			String appPackage = k == 3 ? OWN_PACKAGE : "com.other.app" + k;
			// slno is "10" followed by k: k = 7 gives "107".
			data.append(k == 1 ? "" : ",").append(String.format(
					"{\"appname\":\"App %d\",\"appicon\":\"icon%d.png\",\"appurl\":\"https://store.example/app%d\",\"slno\":\"10%d\",\"package\":\"%s\"}",
					k, k, k, k, appPackage));
			// Icon k is 10 + k pixels square: k = 7 gives 17.
			routes.put(iconHost + "/ads/icon" + k + ".png", png(10 + k));
		}
		routes.put(listWhere, ("{\"config_id\":\"" + configId + "\",\"data\":[" + data + "]}").getBytes("UTF-8"));
	}

	static byte[] png(int size) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	static void setOnline(boolean online) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online means a connected Wi-Fi network; offline means no active network, which
		// ConnectionDetector reports as offline.
		shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("timed out");
			}
			// Idling runs main-thread work posted by background tasks; the sleep gives those
			// threads time to move on.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for the given time, for work that must not happen. */
	static void idleFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		// This runs at least once, even for zero milliseconds.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	@Override public void close() throws IOException {
		// Drops the loopback routing before the servers go away.
		ProxySelector.setDefault(null);
		http.shutdown();
		https.shutdown();
	}
}
