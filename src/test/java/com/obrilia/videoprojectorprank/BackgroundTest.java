/*
 * Checks the work that FirstActivity and the alarm start away from the screen. It covers the first
 * launch's stats ping and service start. It also covers CallingService's refresh of the cached
 * ads, which replaces the rows and config id only when the served config id differs. AdServer
 * answers every host, and each test then inspects the recorded requests and cached rows.
 */
package com.obrilia.videoprojectorprank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.obrilia.videoprojectorprank.broadcastReceiver.MyBroadCastReceiver;
import com.obrilia.videoprojectorprank.database.AppsAdTable;
import com.obrilia.videoprojectorprank.database.SaveConfigId;
import com.obrilia.videoprojectorprank.service.CallingService;
import com.obrilia.videoprojectorprank.utils.AppsAdBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The first-run ping, and the alarm's refresh of the cached ads through CallingService. */
@RunWith(AppTestRunner.class)
public class BackgroundTest {

	/**
	 * Request prefix of the stats ping, method included.
	 */
	private static final String STATS = "GET stats.example/saveappcount.php";
	/**
	 * Route key of the list that the alarm's refresh fetches.
	 */
	private static final String PROMO = "www.promo.example/ads/phpservice.php";

	private final Application app = RuntimeEnvironment.getApplication();
	private AdServer server;

	@Before public void setUp() throws Exception {
		server = new AdServer();
	}

	@After public void tearDown() throws Exception {
		server.close();
	}

	/**
	 * Seeds a config id and six rows named Old 1 to Old 6, so a test can tell whether the refresh
	 * replaced them.
	 */
	private void cacheOldAds(String configId) {
		new SaveConfigId().insertConfig(configId, app);
		for (int k = 1; k <= 6; k++) {
			new AppsAdTable().insert(app, new AppsAdBean("Old " + k, "com.old.app" + k, "https://store.example/old" + k,
					"30" + k, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		}
	}

	private List<String> cachedNames() {
		List<String> names = new ArrayList<>();
		List<AppsAdBean> rows = new AppsAdTable().retreiveAppAddetails(app);
		// The table may answer null when empty, which counts as no names.
		for (AppsAdBean row : rows == null ? new ArrayList<AppsAdBean>() : rows) {
			names.add(row.getAppname());
		}
		return names;
	}

	/** The alarm's broadcast, then the service that its receiver started. */
	private void alarmFires() {
		// Robolectric delivers the broadcast on the main looper and only records startService, so
		// the test idles, checks the recorded service and runs its handleIntent itself.
		app.sendBroadcast(new Intent(app, MyBroadCastReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CallingService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(CallingService.class, started).create().handleIntent();
	}

	@Test public void onlyTheFirstLaunchPingsAndStartsTheService() throws Exception {
		FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
		// The first launch sets the shortcut preference, starts CallingService and sends one stats
		// ping whose query carries the package, the device id and the version.
		assertTrue(first.getPreferences(0).getBoolean("shortcut", false));
		assertEquals(CallingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		AdServer.await(() -> !server.requestsTo(STATS).isEmpty());
		assertTrue(server.requestsTo(STATS).get(0).contains("&package=" + AdServer.OWN_PACKAGE + "&imei=123456&version=1.0&"));

		// A second launch finds the preference already set, so no service starts and there is
		// still one ping after idling.
		Robolectric.setupActivity(FirstActivity.class);
		assertNull(shadowOf(app).getNextStartedService());
		AdServer.idleFor(300);
		assertEquals(1, server.requestsTo(STATS).size());
	}

	@Test public void alarmRefreshReplacesCachedAdsWhenTheConfigChanges() throws Exception {
		cacheOldAds("old");
		server.serveAdList(PROMO, "promo.example", "new", 7);

		alarmFires();

		List<String> fresh = Arrays.asList("App 1", "App 2", "App 4", "App 5", "App 6", "App 7");
		// The service stores the new config id only after the new rows are in.
		AdServer.await(() -> "new".equals(new SaveConfigId().RetreiveConfig(app)));
		assertEquals(fresh, cachedNames());
		// The config table keeps a single row after the replacement.
		assertEquals(1, new SaveConfigId().Count(app));
		// Six icons are fetched, one for each of the six kept apps.
		assertEquals(6, server.requestsTo("GET promo.example/ads/icon").size());
		// The refresh also leaves a file named appads in the app's private files.
		assertTrue(new File(app.getFilesDir(), "appads").exists());
	}

	@Test public void alarmRefreshWithTheSameConfigKeepsCachedAds() throws Exception {
		cacheOldAds("same");
		server.serveAdList(PROMO, "promo.example", "same", 7);

		alarmFires();

		// Waits for the list fetch, then idles so that any wrongful rewrite would have time to
		// land.
		AdServer.await(() -> !server.requestsTo("GET " + PROMO).isEmpty());
		AdServer.idleFor(500);
		assertEquals(Arrays.asList("Old 1", "Old 2", "Old 3", "Old 4", "Old 5", "Old 6"), cachedNames());
		// An unchanged config id means the old rows stay and no icon is fetched.
		assertTrue(server.requestsTo("GET promo.example/ads/icon").isEmpty());
	}
}
