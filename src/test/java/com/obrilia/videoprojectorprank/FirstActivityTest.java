/*
 * Checks FirstActivity with no network, so no ad list loads. It covers the launch state, the
 * permission flow behind the start button, the permission result toast and back handling. Each
 * test builds a fresh activity through Robolectric and inspects what its shadow recorded:
 * requested permissions, started intents, scheduled alarms and toasts.
 */
package com.obrilia.videoprojectorprank;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.obrilia.videoprojectorprank.broadcastReceiver.MyBroadCastReceiver;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class FirstActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private AdServer server;

	@Before public void setUp() throws Exception {
		server = new AdServer();
		// Going offline keeps the ad block out of these tests.
		AdServer.setOnline(false);
	}

	@After public void tearDown() throws Exception {
		server.close();
	}

	@Test public void launchShowsStartRequestsPermissionsSetsAlarmAndKeepsAdsHidden() {
		FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);

		assertTrue(activity.start.isShown());
		assertNotNull(activity.start.getDrawable());
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// 1122 is the request code that onRequestPermissionsResult is later called with.
		assertEquals(1122, request.requestCode);
		assertEquals(new HashSet<>(Arrays.asList(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA)),
				new HashSet<>(Arrays.asList(request.requestedPermissions)));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// A repeating alarm every 30 minutes, 1,800,000 ms, aimed at MyBroadCastReceiver.
		assertEquals(30 * 60 * 1000, alarm.interval);
		assertEquals(MyBroadCastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertEquals(View.GONE, activity.ads.getVisibility());
	}

	@Test public void startOpensSecondActivityOnlyOnceEveryPermissionIsGranted() {
		// CAMERA is left ungranted, so the first tap must ask only for it.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
		FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);

		activity.start.performClick();
		// Robolectric records each permission request as a started intent; draining them all
		// proves no other screen was opened.
		for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
			assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
		}
		assertArrayEquals(new String[] {CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

		// With every permission granted, the tap opens SecondActivity, which the manifest must
		// resolve and which must come up shown.
		shadowOf(app).grantPermissions(CAMERA);
		activity.start.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(app.getPackageManager().resolveActivity(next, 0));
		assertTrue(Robolectric.buildActivity(SecondActivity.class, next).setup().get().getWindow().getDecorView().isShown());
	}

	@Test public void deniedFirstPermissionShowsToastAndGrantedShowsNothing() {
		FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
		String[] asked = {CAMERA};

		// A granted first result shows nothing; a denied one shows the prompt toast.
		activity.onRequestPermissionsResult(1122, asked, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals(0, ShadowToast.shownToastCount());

		activity.onRequestPermissionsResult(1122, asked, new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("Please give Permission", ShadowToast.getTextOfLatestToast());
	}

	@Test public void backTellsTheAdThenFinishes() {
		FirstActivity activity = Robolectric.setupActivity(FirstActivity.class);
		final boolean[] told = {false};
		// The replaced ad records whether the activity was still running when told, which proves
		// the ad hears of back before finish is called.
		activity.startAppAd = new StartAppAd(activity) {
			@Override public void onBackPressed() {
				told[0] = !activity.isFinishing();
			}
		};

		activity.onBackPressed();

		assertTrue(told[0]);
		assertTrue(activity.isFinishing());
	}
}
