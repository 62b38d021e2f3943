/*
 * Runs the app's entry screen: it starts the ad SDK, shows a splash and an interstitial ad, and
 * only opens SecondActivity from the start image once storage and camera permissions are granted.
 * On the first run only, it sets a preference flag, starts CallingService and sends an install
 * report from a background thread. Every creation schedules a repeating broadcast alarm. A grid of
 * up to six promoted apps is filled from AppsAdTable when that table has rows; otherwise
 * GetAppDetails fetches the list, CallingImage downloads the icons and then saves them to the
 * table, so later launches read the table. Tapping a slot opens that app's URL and posts its
 * serial number through SendSlno.
 */
package com.obrilia.videoprojectorprank;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrilia.videoprojectorprank.broadcastReceiver.MyBroadCastReceiver;
import com.obrilia.videoprojectorprank.database.AppsAdTable;
import com.obrilia.videoprojectorprank.database.DatabaseHelper;
import com.obrilia.videoprojectorprank.database.SaveConfigId;
import com.obrilia.videoprojectorprank.service.CallingService;
import com.obrilia.videoprojectorprank.utils.Apis;
import com.obrilia.videoprojectorprank.utils.AppsAdBean;
import com.obrilia.videoprojectorprank.utils.ConnectionDetector;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that all twelve slot views can share the onClick below when the
 * list comes from the table.
 */
public class FirstActivity extends Activity implements OnClickListener{
	ImageView start;
	/**
	 * Each call to checkPermissions re-checks all three of these, and the start image opens
	 * SecondActivity only when every one of them is granted.
	 */
	String[] permissions= new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA};
	SaveConfigId saveconfig;
	StartAppAd startAppAd ;
	ImageView iv,iv1,iv2,iv3,iv4,iv5,iv6;
	Bitmap bmp;
	/**
	 * Images, app_names, slnos and appurls are parallel lists: index i in each describes one app
	 * and is shown in slot i+1, so entries must be added to all of them in the same order.
	 */
	ArrayList<Bitmap> Images;
	/**
	 * packages is filled only on the network path, where CallingImage reads it to build table
	 * rows. app_contents is replaced with a new list for each app.
	 */
	ArrayList<String> slnos,appurls,packages,app_names,app_imageUrls,app_contents;
	ConnectionDetector detectconnection;
	AppsAdBean appadbean;
	AppsAdTable appadtable;
	DatabaseHelper dbHelper;
	/**
	 * Compared with each fetched entry's package so the app never lists itself in its own grid.
	 */
	String PACKAGE_NAME;
	/**
	 * Maps an app name to [name, url, slno]; if two apps share a name, the later one replaces the
	 * earlier one.
	 */
	HashMap<String,ArrayList<String>> apps;
	TextView tv1,tv2,tv3,tv4,tv5,tv6;
	RelativeLayout ads;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_activity);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.showSplash(this, savedInstanceState);
		startAppAd = new StartAppAd(this); 

		start=findViewById(R.id.imageView2);
		iv1=findViewById(R.id.imageLabel1);
		iv2=findViewById(R.id.imageLabel2);
		iv3=findViewById(R.id.imageLabel3);
		iv4=findViewById(R.id.imageLabel4);
		iv5=findViewById(R.id.imageLabel5);
		iv6=findViewById(R.id.imageLabel6);
		tv1=findViewById(R.id.textLabel1);
		tv2=findViewById(R.id.textLabel2);
		tv3=findViewById(R.id.textLabel3);
		tv4=findViewById(R.id.textLabel4);
		tv5=findViewById(R.id.textLabel5);
		tv6=findViewById(R.id.textLabel6);
		ads=findViewById(R.id.ads);
		app_names=new ArrayList<String>();
		Images=new ArrayList<Bitmap>();
		slnos=new ArrayList<String>();
		appurls=new ArrayList<String>();
		packages=new ArrayList<String>();
		apps=new HashMap<String, ArrayList<String>>();
		PACKAGE_NAME = getApplicationContext().getPackageName();
		Log.i("test", "the package name is "+PACKAGE_NAME);
		app_imageUrls=new ArrayList<String>();
		dbHelper = new DatabaseHelper(FirstActivity.this);
		appadtable = new AppsAdTable();
		detectconnection = new ConnectionDetector(FirstActivity.this);
		start=findViewById(R.id.imageView2);
		saveconfig = new SaveConfigId();

		// From API 23 the permission dialog is shown at launch. On older versions it is only
		// checked on tap, where ContextCompat reports permissions granted at install as granted.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			checkPermissions();
		}

		start.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				// checkPermissions also requests any missing permissions, so a tap made while one
				// is missing shows the dialog instead of navigating; the user has to tap again
				// after granting.
				if(checkPermissions()){
					Intent i= new Intent(FirstActivity.this,SecondActivity.class);
					startActivity(i);
				}
			}
		});
		// The ad is loaded and then shown straight away on every creation of this activity.
		startAppAd.loadAd();
		startAppAd.showAd();
		
		// getPreferences(MODE_PRIVATE) is private to this activity. The "shortcut" flag makes the block below
		// run once per install, until app data is cleared.
		SharedPreferences sharedPrefs = getPreferences(MODE_PRIVATE);
		// The default of false means a missing key counts as the first run.
		if(!sharedPrefs.getBoolean("shortcut", false))
		{
			SharedPreferences.Editor edit = getPreferences(MODE_PRIVATE).edit();
			edit.putBoolean("shortcut", true);
			// commit writes synchronously, so the flag is stored before the service and the report
			// start; the block is not repeated even if the report later fails.
			edit.commit();

			startService(new Intent(this, CallingService.class));
			// The report runs on its own thread because Android forbids network calls on the main
			// thread. If the version lookup fails, version stays "" and the report is still sent.
			new Thread(new Runnable() {
				@Override public void run() {
					String version = "";
					try {
						PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
						version = pInfo.versionName;
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
					try {

						ConnectionUtil.getData("http://stats.example/saveappcount.php?name=Sample_Videoprojector_prank&package="+getPackageName()+"&imei="+"123456"+"&version="+version + "&sort="+38);
					} catch (CustomException e) {
						e.printStackTrace();
					}
				}
			}).start();



		}

		// Runs on every onCreate, including re-creation, and replaces the same alarm each time.
		AlarmService();

		// A non-zero row count means a cached list exists, so no network fetch happens and the
		// grid is built only from the table.
		if(appadtable.Count(FirstActivity.this)!=0)
		{
			ads.setVisibility(View.VISIBLE);
			ArrayList<AppsAdBean> retreivedappaddetails = appadtable.retreiveAppAddetails(FirstActivity.this);
			for (AppsAdBean bean : retreivedappaddetails) {
				// A new list per app, so each map entry keeps its own list.
				app_contents=new ArrayList<String>();
				String appname=bean.getAppname();
				String apppackage=bean.getApppackage();
				String appurl=bean.getAppurl();
				String srlno=bean.getSlno();
				Bitmap bmp=bean.getAppicon();
				Log.i("test", "the app contents are "+appname+" "+apppackage+" "+appurl+" "+srlno+" "+bmp);
				app_names.add(appname);
				Images.add(bmp);
				slnos.add(srlno);
				appurls.add(appurl);
				app_contents.add(appname);
				app_contents.add(appurl);
				app_contents.add(srlno);
				apps.put(appname, app_contents);
			}
			// Slots past the last stored row stay empty and hidden.
			showSlots();
			// These views all dispatch to onClick by view id; hidden slots take no taps.
			iv1.setOnClickListener(this);
			iv2.setOnClickListener(this);
			iv3.setOnClickListener(this);
			iv4.setOnClickListener(this);
			iv5.setOnClickListener(this);
			iv6.setOnClickListener(this);
			tv1.setOnClickListener(this);
			tv2.setOnClickListener(this);
			tv3.setOnClickListener(this);
			tv4.setOnClickListener(this);
			tv5.setOnClickListener(this);
			tv6.setOnClickListener(this);

			// Both loops only log; they change nothing.
			for (int i = 0; i < app_names.size(); i++) {
				Log.i("test", "the apps name "+app_names.get(i));
			}
			for (int i = 0; i < Images.size(); i++) {
				Log.i("test", "the apps name "+Images.get(i));

			}

		}else{
			// When offline, nothing is fetched and ads is not made visible here; because the table
			// stays empty, the next launch tries the fetch again.
			if(detectconnection.isConnectingToInternet()){
				new GetAppDetails(Apis.api_config).execute();
			}
		}
	}



	/**
	 * Collects every permission in the permissions array that is not yet granted and requests all
	 * of them in one dialog with request code 1122, which onRequestPermissionsResult matches. It
	 * returns true only when none are missing. Example: with storage granted and camera denied,
	 * the list is [CAMERA], the dialog opens and false is returned. The user's answer arrives
	 * later in the callback, not in this return value.
	 */
	private boolean checkPermissions() {
		int result;
		List<String> listPermissionsNeeded = new ArrayList<>();
		for (String p:permissions) {
			result = ContextCompat.checkSelfPermission(this,p);
			if (result != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(p);
			}
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),1122);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {

		// Only grantResults[0] is checked, so a denial of a later permission in the same request
		// shows no toast. The start image still stays blocked, because checkPermissions re-checks
		// all three.
		switch (requestCode) {
		case 1122:{
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			} else {
				String per ="";
				for (String permission : permissions) {
					per += "\n" + permission;
				}
				Toast.makeText(getApplicationContext(), "Please give Permission", Toast.LENGTH_LONG).show();
			}

			return;
		}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes the activity's resume and pause on to the ad object.
		startAppAd.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	/**
	 * FLAG_UPDATE_CURRENT with request code 0 reuses a single PendingIntent, so calling this more
	 * than once replaces the alarm instead of adding another. The first fire is immediate, and
	 * after that it repeats every AlarmManager.INTERVAL_HALF_HOUR (1,800,000 ms).
	 */
	private void AlarmService() {
		AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
		Intent alarmintent=new Intent(FirstActivity.this,MyBroadCastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(FirstActivity.this, 0, alarmintent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC does not wake the device; a due alarm is delivered the next time the device is
		// awake.
		am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(),AlarmManager.INTERVAL_HALF_HOUR, pi); // every 30 minutes
	}

	@Override
	public void onClick(View v) {

		// The image and the text of slot n both map to list index n-1.
		switch (v.getId()) {

		case R.id.imageLabel1 : 
			CallingGooglePlayLink(0);
			break;
		case R.id.textLabel1 : 
			CallingGooglePlayLink(0);
			break;
		case R.id.imageLabel2 : 
			CallingGooglePlayLink(1);
			break;
		case R.id.textLabel2 : 
			CallingGooglePlayLink(1);
			break;
		case R.id.imageLabel3 : 
			CallingGooglePlayLink(2);
			break;
		case R.id.textLabel3 : 
			CallingGooglePlayLink(2);
			break;
		case R.id.imageLabel4 : 
			CallingGooglePlayLink(3);
			break;
		case R.id.textLabel4 : 
			CallingGooglePlayLink(3);
			break;
		case R.id.imageLabel5 : 
			CallingGooglePlayLink(4);
			break;
		case R.id.textLabel5 : 
			CallingGooglePlayLink(4);
			break;
		case R.id.imageLabel6 : 
			CallingGooglePlayLink(5);
			break;
		case R.id.textLabel6 : 
			CallingGooglePlayLink(5);
			break;



		}

	}

	/**
	 * Reads index i of slnos and appurls, opens the URL with ACTION_VIEW and then posts the serial
	 * number to the clicks API in the background. When offline, only a toast is shown and no click
	 * is sent. Callers pass only indices of visible slots, which are always below the number of
	 * loaded apps.
	 */
	private void CallingGooglePlayLink(int i) {
		if(detectconnection.isConnectingToInternet()){
			String slno=slnos.get(i);
			String googleplay_urls = appurls.get(i);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
			startActivity(browserIntent);
			new SendSlno(slno, Apis.api_clicks).execute();
		}else{
			Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Fills each slot that has an app at its index in app_names and Images; slots past the last
	 * app stay empty and are hidden, so they can't be tapped.
	 */
	private void showSlots() {
		ImageView[] icons = {iv1, iv2, iv3, iv4, iv5, iv6};
		TextView[] labels = {tv1, tv2, tv3, tv4, tv5, tv6};
		for (int i = 0; i < icons.length; i++) {
			if (i < app_names.size()) {
				icons[i].setImageBitmap(Images.get(i));
				labels[i].setText(app_names.get(i));
			} else {
				icons[i].setVisibility(View.INVISIBLE);
				labels[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The imageUrls argument is stored but not read. The download uses the outer app_imageUrls list
	 * instead.
	 */
	class CallingImage extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
		ArrayList<String> imageUrls;
		/**
		 * Does the per-URL fetch that returns the Bitmap added to Images.
		 */
		downloadImage download=new downloadImage();
		CallingImage(ArrayList<String>imageUrls)
		{
			this.imageUrls=imageUrls;
		}

		@Override
		protected ArrayList<Bitmap> doInBackground(Void... params) {
			// Runs on a worker thread and appends icons in fetch order, so icon i lines up with
			// app_names[i] after the own-package filter.
			for (int i = 0; i < app_imageUrls.size(); i++) {
				bmp=download.downloadingImage(app_imageUrls.get(i));
				Images.add(bmp);
			}

			// Returns the shared Images list itself; onPostExecute reads it with the same index as
			// the other lists.
			return Images;
		}
		@Override
		protected void onPostExecute(ArrayList<Bitmap> result) {
			super.onPostExecute(result);
			ads.setVisibility(View.VISIBLE);
			// Saves each app together with its icon as a table row, so the next launch takes the
			// cached branch in onCreate. packages was filled in the same order by GetAppDetails.
			for (int i = 0; i < app_names.size(); i++) {
				
				String name=app_names.get(i);
				Bitmap image=result.get(i);
				String appurl=appurls.get(i);
				String slno=slnos.get(i);
				String app_package=packages.get(i);
				appadbean=new AppsAdBean(name,app_package, appurl, slno, image);
				appadtable.insert(FirstActivity.this, appadbean);

			}
			// Schedules the alarm again; the same PendingIntent is reused, so the earlier alarm is
			// replaced.
			AlarmService();
			// As in onCreate, only the slots that have an app after filtering are filled; the rest
			// are hidden, so their listeners below can't be reached.
			showSlots();
			// Each listener hard-codes its index and does what CallingGooglePlayLink does: iv1 and
			// tv1 use 0, and so on up to iv6 and tv6, which use 5.
			iv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detectconnection.isConnectingToInternet()){
						String slno=slnos.get(0);
						String googleplay_urls = appurls.get(0);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
						startActivity(browserIntent);
						new SendSlno(slno, Apis.api_clicks).execute();
					}else{
						Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
					}

				}
			});
			iv2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detectconnection.isConnectingToInternet()){
						String slno=slnos.get(1);
						String googleplay_urls = appurls.get(1);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
						startActivity(browserIntent);
						new SendSlno(slno, Apis.api_clicks).execute();
					}else{
						Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
					}
				}
			});

			iv3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detectconnection.isConnectingToInternet()){
						String slno=slnos.get(2);
						String googleplay_urls = appurls.get(2);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
						startActivity(browserIntent);
						new SendSlno(slno, Apis.api_clicks).execute();
					}else{
						Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
					}
				}
			});

			iv4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detectconnection.isConnectingToInternet()){
						String slno=slnos.get(3);
						String googleplay_urls = appurls.get(3);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
						startActivity(browserIntent);
						new SendSlno(slno, Apis.api_clicks).execute();
					}else{
						Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
					}
				}
			});
			iv5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detectconnection.isConnectingToInternet()){
						String slno=slnos.get(4);
						String googleplay_urls = appurls.get(4);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
						startActivity(browserIntent);
						new SendSlno(slno, Apis.api_clicks).execute();
					}else{
						Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
					}
				}
			});

			iv6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detectconnection.isConnectingToInternet()){
						String slno=slnos.get(5);
						String googleplay_urls = appurls.get(5);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
						startActivity(browserIntent);
						new SendSlno(slno, Apis.api_clicks).execute();
					}else{
						Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
					}
				}
			});

			// The text labels use the same indices as the icons above them, so both parts of a
			// slot open the same app.
			tv1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detectconnection.isConnectingToInternet()){
						String slno=slnos.get(0);
						String googleplay_urls = appurls.get(0);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
						startActivity(browserIntent);
						new SendSlno(slno, Apis.api_clicks).execute();
					}else{
						Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
					}
				}
			});

			tv2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detectconnection.isConnectingToInternet()){
						String slno=slnos.get(1);
						String googleplay_urls = appurls.get(1);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
						startActivity(browserIntent);
						new SendSlno(slno, Apis.api_clicks).execute();
					}else{
						Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
					}
				}
			});

			tv3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detectconnection.isConnectingToInternet()){
						String slno=slnos.get(2);
						String googleplay_urls = appurls.get(2);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
						startActivity(browserIntent);
						new SendSlno(slno, Apis.api_clicks).execute();
					}else{
						Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
					}
				}
			});

			tv4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detectconnection.isConnectingToInternet()){
						String slno=slnos.get(3);
						String googleplay_urls = appurls.get(3);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
						startActivity(browserIntent);
						new SendSlno(slno, Apis.api_clicks).execute();
					}else{
						Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
					}
				}
			});
			tv5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detectconnection.isConnectingToInternet()){
						String slno=slnos.get(4);
						String googleplay_urls = appurls.get(4);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
						startActivity(browserIntent);
						new SendSlno(slno, Apis.api_clicks).execute();
					}else{
						Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
					}
				}
			});
			tv6.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(detectconnection.isConnectingToInternet()){
						String slno=slnos.get(5);
						String googleplay_urls = appurls.get(5);
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(googleplay_urls));
						startActivity(browserIntent);
						new SendSlno(slno, Apis.api_clicks).execute();
					}else{
						Toast.makeText(FirstActivity.this, "Please Enable Internet to Install the App", Toast.LENGTH_LONG).show();
					}
				}
			});

		}

	}
	@Override
	public void onBackPressed() {
		// The ad SDK sees the back press before the default handling finishes the activity.
		startAppAd.onBackPressed(); 
		super.onBackPressed();
	}


	/**
	 * Downloads the config JSON on a worker thread and parses it on the main thread. The expected
	 * shape is an object with config_id and a data array whose entries have appname, appicon,
	 * appurl, slno and package. A missing key throws JSONException, which stops the parse; entries
	 * already added stay in the lists, but CallingImage is not started.
	 */
	class GetAppDetails extends AsyncTask<Void, Void, String> {
		GetParser parser=new GetParser();
		String api;
		GetAppDetails(String api)
		{
			this.api=api;
		}
		@Override
		protected String doInBackground(Void... params) {
			String data = null;
			try {
				// On MalformedURLException or IOException the error is only logged and null is
				// returned.
				data=parser.SentData(api);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return data;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("test", "the result is "+result);
			JSONObject jobj;
			try {
				// If the download failed, result is null and String.valueOf makes it "null". Then
				// new JSONObject throws JSONException, which is caught below, and the ads stay hidden.
				jobj = new JSONObject(String.valueOf(result));
				String configid=jobj.getString("config_id");
				Log.i("test", "the config id is "+configid);
				// The config id is saved before the list is parsed, so it is kept even if a later
				// entry is malformed.
				double insertedvalue=saveconfig.insertConfig(configid, FirstActivity.this);
				Log.i("test", "the insertedvalues are "+insertedvalue);
				JSONArray jarray=jobj.getJSONArray("data");
				Log.i("test", "the jarray is "+jarray);
				for (int i = 0; i < jarray.length(); i++) {
					app_contents=new ArrayList<String>();
					JSONObject jobj1=jarray.getJSONObject(i);
					Log.i("test", "the jobj1 is "+jobj1);
					String name=jobj1.getString("appname");
					String image=jobj1.getString("appicon");
					String appurl=jobj1.getString("appurl");
					String slno=jobj1.getString("slno");
					String app_package = jobj1.getString("package");
					// Skips the entry for this app itself; for example, 7 entries that include
					// this package leave 6 apps.
					if(!app_package.equals(PACKAGE_NAME))
					{
						Log.i("test", "the image is "+image);
					app_names.add(name);
					slnos.add(slno);
					appurls.add(appurl);
					packages.add(app_package);
					app_contents.add(name);
					app_contents.add(appurl);
					app_contents.add(slno);
					apps.put(name,app_contents);
					// appicon holds only a file name, which is appended to a fixed base path to
					// form the download URL.
					app_imageUrls.add("http://images.example/ads/"+image);
					}

				}
				Log.i("test", "the app name size and app imageurl is "+app_names.size()+" "+app_imageUrls.size());
				// Connectivity is checked again: if it is lost, the lists are filled but nothing
				// is downloaded, stored or shown, and the empty table makes the next launch fetch
				// again.
				if(detectconnection.isConnectingToInternet()){
				new CallingImage(app_imageUrls).execute();
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Posts a single form field, slno, to the given API; the response is returned but not used.
	 */
	class SendSlno extends AsyncTask<Void, Void, String> {
		ArrayList<NameValuePair> sendslno;
		String slno,api,result;
		SendSlno(String slno, String api) {
			this.slno=slno;
			this.api=api;
		}
		@Override
		protected String doInBackground(Void... params) {
			JsonParser parser=new JsonParser();
			sendslno=new ArrayList<NameValuePair>();
			sendslno.add(new BasicNameValuePair("slno",slno));
			try {
				// Any of the caught exceptions is only logged, and result stays null.
				result=parser.stringsenttourl(sendslno,api);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// Nothing is done with the server's reply.
			super.onPostExecute(result);
		}


	}

}
