/*
 * Fetches an ad list as JSON from a remote service, but only when a network connection is present.
 * When the feed's config_id differs from the stored one, it downloads each listed icon and caches
 * the beans through InternalStorage. It then replaces the ad table and the stored config id.
 * onHandleIntent resets the lists and starts one thread for the request and parsing, and that
 * thread starts a second one for downloads and storage. onHandleIntent returns before this work
 * finishes, and both threads share the service's list fields.
 */
package com.obrilia.videoprojectorprank.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.obrilia.videoprojectorprank.GetParser;
import com.obrilia.videoprojectorprank.database.AppsAdTable;
import com.obrilia.videoprojectorprank.database.SaveConfigId;
import com.obrilia.videoprojectorprank.downloadImage;
import com.obrilia.videoprojectorprank.internalstorage.InternalStorage;
import com.obrilia.videoprojectorprank.utils.AppsAdBean;
import com.obrilia.videoprojectorprank.utils.ConnectionDetector;
import com.obrilia.videoprojectorprank.utils.Utility;

import java.io.FileWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallingService extends IntentService {

	FileWriter writer = null;
	Bitmap bmp;
	/**
	 * app_names, slnos, appurls, packages and app_imageUrls are parallel lists, so index i in each
	 * describes the same ad, and Images follows the same order once downloads finish.
	 */
	ArrayList<String> app_names;
	ArrayList<String> slnos;
	ArrayList<String> appurls;
	ArrayList<String> packages;
	ArrayList<String> app_imageUrls;
	ArrayList<Bitmap> Images;
	ConnectionDetector detectconnection;
	AppsAdTable appsAdTable;
	SaveConfigId saveconfigid;
	AppsAdBean bean;
	GetParser parser;
	ArrayList<AppsAdBean> appsadbean;
	ArrayList<AppsAdBean> retreivedCacheValues;
	String result;
	String tempFile = "AdsData";
	String PACKAGE_NAME;
	/**
	 * The same key is used to write the bean list to InternalStorage and to read it back.
	 */
	String KEY = "appads";
	String retreivedConfigId;

	public CallingService() {
		super("CallingService");

	}

	public CallingService(String name) {
		super(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.e("test", "Calling onCreate");

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Log.e("test", "Calling on Handle Intent");
		saveconfigid = new SaveConfigId();
		appsAdTable = new AppsAdTable();
		PACKAGE_NAME = getApplicationContext().getPackageName();
		Log.e("test", "the package name in service is " + PACKAGE_NAME);
		// The lists are made new on each intent so that entries from an earlier run do not mix
		// with this one.
		app_names = new ArrayList<String>();
		Images = new ArrayList<Bitmap>();
		slnos = new ArrayList<String>();
		appurls = new ArrayList<String>();
		packages = new ArrayList<String>();
		app_imageUrls = new ArrayList<String>();
		detectconnection = new ConnectionDetector(this);
		// Without a connection nothing is fetched, and the stored table and config id are left as
		// they are.
		if (detectconnection.isConnectingToInternet()) {
			parser = new GetParser();
			new Thread(new Runnable() {
				public void run() {
					try {
						// On an exception, result keeps its earlier value (null for a fresh
						// service) and is still handed to threadMsg.
						result = parser
								.SentData("https://www.promo.example/ads/phpservice.php");
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					threadMsg(result);
				}

				private void threadMsg(String result) {
					try {
						if (result != null) {
							// The reply must be an object with config_id and a data array; a
							// missing key throws JSONException, which the catch at the end logs.
							JSONObject jobj = new JSONObject(result);
							String configid = jobj.getString("config_id");
							Log.e("test",
									"the config id in service is " + configid);
							final String retreivedConfig = saveconfigid
									.RetreiveConfig(CallingService.this);
							// On the first run no id is stored, so retreivedConfig is null and the
							// check passes. When the feed repeats the stored id, nothing else
							// happens.
							if (!configid.equals(retreivedConfig)) {
								Log.e("test", "config id is not equal");
								JSONArray jarray = jobj.getJSONArray("data");
								for (int i = 0; i < jarray.length(); i++) {
									JSONObject jobj1 = jarray
											.getJSONObject(i);
									String name = jobj1.getString("appname");
									String image = jobj1.getString("appicon");
									String appurl = jobj1.getString("appurl");
									String slno = jobj1.getString("slno");
									String app_package = jobj1
											.getString("package");
									// skip the ad for this app itself
									if (!app_package
											.equals(PACKAGE_NAME)) {
										app_names.add(name);
										appurls.add(appurl);
										slnos.add(slno);
										packages.add(app_package);
										// Each icon URL is a fixed host path plus the appicon
										// value from the feed.
										app_imageUrls
												.add("https://promo.example/ads/"
														+ image);
									}
								}
								// The connection is checked again before the icon downloads start.
								if (detectconnection
										.isConnectingToInternet()) {
									final downloadImage download = new downloadImage();
									new Thread(new Runnable() {
										@Override
										public void run() {
											// Icons are downloaded in list order and every result
											// is added, so index i in Images lines up with index i
											// in app_names.
											for (int i = 0; i < app_imageUrls
													.size(); i++) {
												bmp = download
														.downloadingImage(app_imageUrls
																.get(i));
												Images.add(bmp);
											}
											if (Images != null) {
												threadImages(Images);
											} else {
												Log.i("test",
														"the images are throwing null");
											}
										}

										// Joins the parallel lists into beans and stores the icon
										// as bytes from Utility.getBytes; the constructor takes
										// name, package, URL, slno and then the image.
										private void threadImages(
												ArrayList<Bitmap> images) {
											appsadbean = new ArrayList<AppsAdBean>();
											for (int i = 0; i < app_names
													.size(); i++) {
												String name = app_names.get(i);
												Bitmap image = images.get(i);
												byte[] img = Utility
														.getBytes(image);
												String appurl = appurls.get(i);
												String slno = slnos.get(i);
												String app_package = packages
														.get(i);
												bean = new AppsAdBean(name,
														app_package, appurl,
														slno, img);
												appsadbean.add(bean);
											}
											// save the objects on device
											// internally
											try {
												// The list is written and then read back. If 5 beans
												// are written and 5 come back, the table is
												// replaced; if the count differs, the table and
												// config id stay as they were.
												InternalStorage.writeObject(
														CallingService.this,
														KEY, appsadbean);
												int beforeRetreive = appsadbean
														.size();
												Log.e("test",
														"the appsadbean size before retreived is "
																+ appsadbean
																		.size());
												try {
													retreivedCacheValues = (ArrayList<AppsAdBean>) InternalStorage
															.readObject(
																	CallingService.this,
																	KEY);
													int afterRetreive = retreivedCacheValues
															.size();
													Log.e("test",
															"the appsadbean size after retreived is "
																	+ retreivedCacheValues
																			.size());
													if (beforeRetreive == afterRetreive) {
														// The table is cleared first, so afterwards it holds
														// only this batch.
														appsAdTable
																.deleteAllRecords(CallingService.this);
														for (AppsAdBean bean : retreivedCacheValues) {
															String name = bean
																	.getAppname();
															byte[] img = bean
																	.getAppimage();
															// The bytes become a Bitmap again because this
															// constructor takes a Bitmap, and AppsAdTable.insert
															// converts it back to bytes.
															Bitmap image = Utility
																	.getPhoto(img);
															String appurl = bean
																	.getAppurl();
															String slno = bean
																	.getSlno();
															String app_package = bean
																	.getApppackage();
															// This assigns the service's bean field; it is not a
															// local variable.
															CallingService.this.bean = new AppsAdBean(
																	name,
																	app_package,
																	appurl,
																	slno, image);
															Log.e("test",
																	"In service the name and image and appurls and slno and app package in services are"
																			+ name
																			+ " "
																			+ image
																			+ " "
																			+ slno
																			+ " "
																			+ app_package
																			+ " "
																			+ appurl);
															appsAdTable
																	.insert(CallingService.this,
																			CallingService.this.bean);
														}
														// The new id is stored only once the ads are in, so a
														// failure above keeps the old id and the next run
														// retries.
														saveconfigid
																.deleteConfig(CallingService.this);
														saveconfigid.insertConfig(configid,
																CallingService.this);
													}
												} catch (Exception e1) {
													// Errors from reading the cache are only logged, so
													// the table and config id stay unchanged.
													e1.printStackTrace();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									}).start();
								}
							}
						} else {
							Log.i("test", "the thread message is null");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	}
}
