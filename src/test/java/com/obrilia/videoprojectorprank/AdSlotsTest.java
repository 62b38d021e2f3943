/*
 * Drives FirstActivity's six ad slots against AdServer, which answers as the ad host. Each test
 * serves or withholds a list, then launches the activity. It then checks the slot texts and icons,
 * the rows cached through AppsAdTable and SaveConfigId, and the recorded requests. Loads and click
 * reports arrive asynchronously, so tests run the looper with await or idleFor before checking.
 */
package com.obrilia.videoprojectorprank;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.obrilia.videoprojectorprank.database.AppsAdTable;
import com.obrilia.videoprojectorprank.database.DatabaseHelper;
import com.obrilia.videoprojectorprank.database.SaveConfigId;
import com.obrilia.videoprojectorprank.utils.AppsAdBean;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The six ad slots: loading them fresh, from the cache, or not at all, and tapping them. */
@RunWith(AppTestRunner.class)
public class AdSlotsTest {

	/**
	 * Route keys and recorded requests use host/path, so this names the list address that the
	 * activity fetches.
	 */
	private static final String CONFIG = "www.adservice.example/ads/phpservice.php";
	/**
	 * The method prefix makes requestsTo match only the click POSTs; the recorded form body
	 * follows the path.
	 */
	private static final String CLICKS = "POST www.adservice.example/ads/clicks.php";

	private final Application app = RuntimeEnvironment.getApplication();
	private AdServer server;

	@Before public void setUp() throws Exception {
		server = new AdServer();
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
	}

	@After public void tearDown() throws Exception {
		server.close();
	}

	/**
	 * Serves seven apps, one of them this app, then runs the looper until the ad block turns
	 * visible after the asynchronous load.
	 */
	private FirstActivity freshLoad() throws Exception {
		server.serveAdList(CONFIG, "images.example", "c1", 7);
		FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
		AdServer.await(() -> activity.ads.getVisibility() == View.VISIBLE);
		return activity;
	}

	/**
	 * Caches six rows whose icons are 21 to 26 pixels wide, so a slot's icon shows which row it
	 * came from; no list is served.
	 */
	private FirstActivity cachedLoad() {
		for (int k = 1; k <= 6; k++) {
			new AppsAdTable().insert(app, new AppsAdBean("Cached " + k, "com.cached.app" + k, "https://store.example/cached" + k,
					"20" + k, Bitmap.createBitmap(20 + k, 20 + k, Bitmap.Config.ARGB_8888)));
		}
		return Robolectric.setupActivity(FirstActivity.class);
	}

	private static List<String> slotNames(FirstActivity a) {
		return Arrays.asList(a.tv1.getText().toString(), a.tv2.getText().toString(), a.tv3.getText().toString(),
				a.tv4.getText().toString(), a.tv5.getText().toString(), a.tv6.getText().toString());
	}

	/**
	 * A tap must start a VIEW intent for the app's link and then send exactly one click POST with
	 * the form body slno=<slno>; the POST arrives asynchronously, so the check waits for it.
	 */
	private void assertClickReported(FirstActivity activity, String link, String slno) throws Exception {
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
		AdServer.await(() -> !server.requestsTo(CLICKS).isEmpty());
		assertEquals(Arrays.asList(CLICKS + " slno=" + slno), server.requestsTo(CLICKS));
	}

	@Test public void freshLoadDropsOwnAppCachesTheRestAndShowsThem() throws Exception {
		FirstActivity activity = freshLoad();

		// App 3 carries this app's own package and is dropped, leaving six of seven, so slot 4
		// holds App 5.
		assertEquals(Arrays.asList("App 1", "App 2", "App 4", "App 5", "App 6", "App 7"), slotNames(activity));
		// Slot 6 shows App 7's icon, which is served at 10 + 7 = 17 pixels square.
		assertEquals(17, ((BitmapDrawable) activity.iv6.getDrawable()).getBitmap().getWidth());
		// Six icon fetches for seven listed apps, matching the six that are kept.
		assertEquals(6, server.requestsTo("GET images.example/ads/icon").size());
		assertEquals("c1", new SaveConfigId().RetreiveConfig(app));
		List<AppsAdBean> rows = new AppsAdTable().retreiveAppAddetails(app);
		assertEquals(6, rows.size());
		assertEquals("App 7", rows.get(5).getAppname());
		assertEquals("https://store.example/app7", rows.get(5).getAppurl());
		// Rows keep list order and the list's slno, so App 7 is stored with 107.
		assertEquals("107", rows.get(5).getSlno());
		assertEquals("com.other.app7", rows.get(5).getApppackage());
	}

	@Test public void cachedLoadFillsSlotsFromTableWithoutRequest() throws Exception {
		FirstActivity activity = cachedLoad();

		assertEquals(View.VISIBLE, activity.ads.getVisibility());
		assertEquals(Arrays.asList("Cached 1", "Cached 2", "Cached 3", "Cached 4", "Cached 5", "Cached 6"), slotNames(activity));
		assertEquals(26, ((BitmapDrawable) activity.iv6.getDrawable()).getBitmap().getWidth());
		// Gives any stray fetch time to show up before asserting that a cached load asks for no
		// list.
		AdServer.idleFor(300);
		assertTrue(server.requestsTo("GET " + CONFIG).isEmpty());
	}

	@Test public void fewerThanSixAppsFillTheirSlotsAndHideTheRestFreshAndCached() throws Exception {
		server.serveAdList(CONFIG, "images.example", "c1", 6);
		server.routes.remove("images.example/ads/icon5.png"); // this icon fails to download
		// Dropping the own app from six leaves five: slot 4 keeps App 5's name without an icon,
		// and slot 6 stays blank.
		List<String> names = Arrays.asList("App 1", "App 2", "App 4", "App 5", "App 6", "");

		FirstActivity fresh = Robolectric.setupActivity(FirstActivity.class);
		AdServer.await(() -> fresh.ads.getVisibility() == View.VISIBLE);
		// Lets the fresh load finish writing its rows before the second launch, which then reads
		// them from the cache.
		AdServer.idleFor(100);
		FirstActivity cached = Robolectric.setupActivity(FirstActivity.class);

		for (FirstActivity activity : Arrays.asList(fresh, cached)) {
			assertEquals(names, slotNames(activity));
			assertEquals(View.VISIBLE, activity.tv5.getVisibility());
			assertEquals(View.INVISIBLE, activity.iv6.getVisibility());
			assertEquals(View.INVISIBLE, activity.tv6.getVisibility());
		}
		// Five rows, so the app whose icon failed is still cached.
		assertEquals(5, new AppsAdTable().Count(app));
	}

	@Test public void databaseUpgradeClearsTheCachedAdsAndConfig() {
		new SaveConfigId().insertConfig("c0", app);
		cachedLoad();
		DatabaseHelper helper = new DatabaseHelper(app);
		// An upgrade from version 1 to 2 must empty the ad rows and forget the config id.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.close();
		assertEquals(0, new AppsAdTable().Count(app));
		assertNull(new SaveConfigId().RetreiveConfig(app));
	}

	@Test public void offlineOrUnreadableReplyKeepsAdsHidden() throws Exception {
		// While offline, the activity must not request the list, and the ad block stays GONE.
		AdServer.setOnline(false);
		FirstActivity offline = Robolectric.setupActivity(FirstActivity.class);
		AdServer.idleFor(300);
		assertEquals(View.GONE, offline.ads.getVisibility());
		assertTrue(server.requestsTo("GET " + CONFIG).isEmpty());

		AdServer.setOnline(true); // the list is not served: the reply is a 404 page
		FirstActivity online = Robolectric.setupActivity(FirstActivity.class);
		AdServer.await(() -> !server.requestsTo("GET " + CONFIG).isEmpty());
		AdServer.idleFor(300);
		assertEquals(View.GONE, online.ads.getVisibility());
		// An unreadable reply must neither show the ads nor finish the activity.
		assertFalse(online.isFinishing());
	}

	@Test public void tapAfterFreshLoadOpensLinkAndReportsClick() throws Exception {
		FirstActivity activity = freshLoad();
		// After a fresh load, slot 4 holds App 5, so its link and slno 105 are expected.
		activity.tv4.performClick();
		assertClickReported(activity, "https://store.example/app5", "105");
	}

	@Test public void tapAfterCachedLoadOpensLinkAndReportsClick() throws Exception {
		FirstActivity activity = cachedLoad();
		activity.iv2.performClick();
		assertClickReported(activity, "https://store.example/cached2", "202");
	}

	@Test public void tapOfflineShowsToastAndSendsNothing() throws Exception {
		FirstActivity activity = cachedLoad();
		// Going offline only after the slots are filled tests the connectivity check made at tap
		// time.
		AdServer.setOnline(false);

		activity.tv3.performClick();

		assertEquals("Please Enable Internet to Install the App", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		AdServer.idleFor(300);
		assertTrue(server.requestsTo(CLICKS).isEmpty());
	}
}
