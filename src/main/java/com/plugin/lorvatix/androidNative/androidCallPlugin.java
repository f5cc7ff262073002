/*
 * A Cordova plugin that answers six string-named actions from the web layer with device facts: it
 * shows a toast, returns a device id, the app version name, the default time zone's offset, the
 * network country code, or a connectivity flag. execute tests the action against each name in its
 * own independent if block. Each block sends its own result to the callback. execute returns true
 * only when one of the names matched.
 */
package com.plugin.lorvatix.androidNative;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class androidCallPlugin extends CordovaPlugin {
	/**
	 * Action names that execute compares against; the web layer must send them exactly as spelled
	 * here.
	 */
	public static final String TAG = "androidNativePlugin";
	public static final String AndroidToast = "showToast";
	public static final String AndroidImei = "getImei";
	public static final String AndroidVersion = "getBuildVersion";
	public static final String AndroidTimeZone = "getTimeZone";
	public static final String AndroidCountryCode = "getCountryCode";
	public static final String AndroidNetworkCheck = "checkNetwork";

	/**
	 * Application context of the hosting activity, used both for the toast and for looking up
	 * system services.
	 */
	public Context getApplicationContext() {
		return this.cordova.getActivity().getApplicationContext();
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Stays false when no block below matches, which tells Cordova the action is unknown.
		boolean result = false;
		if (AndroidToast.equals(action)) {
			result = true;
			try {
				// expects {"msg": "...", "duration": "long"|"short"}
				JSONObject strData = args.getJSONObject(0);
				// A missing "msg" or "duration" key makes get throw, and a non-string value fails
				// the cast; either lands in the catch and goes back as an error result.
				String str = (String) strData.get("msg");
				String duration = (String) strData.get("duration");

				// Any duration other than "long", compared case-insensitively, leaves the short
				// length.
				int dur = Toast.LENGTH_SHORT;

				if (duration.equalsIgnoreCase("long")) dur = Toast.LENGTH_LONG;
				else if (duration.equalsIgnoreCase("short")) dur = Toast.LENGTH_SHORT;

				// Copied into a final local so the anonymous Runnable can capture it.
				final int toastDur = dur;
				// execute runs on the web view's bridge thread, which has no Looper for a toast
				this.cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), str, toastDur).show();
					}
				});
				//call success callback
				PluginResult resultPlugin = new PluginResult(PluginResult.Status.OK, "Toast Msg Success.");
				resultPlugin.setKeepCallback(false);
				callbackContext.sendPluginResult(resultPlugin);

			} catch (Exception e) {
				//call error callback
				PluginResult resultPlugin = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
				resultPlugin.setKeepCallback(false);
				callbackContext.sendPluginResult(resultPlugin);
			}

		}


		if (AndroidImei.equals(action)) {
			result = true;

			// device id, or the Android id when no device id is available
			try {
				TelephonyManager telephonyManager = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				String imei_no;

				// A failure here, for example a refused permission, is caught below and sent as an
				// error instead of crashing the bridge.
				String device_id = telephonyManager.getDeviceId();
				if (device_id != null) {
					imei_no = telephonyManager.getDeviceId();
				} else {
					imei_no = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				}

				//call success callback
				PluginResult resultPlugin = new PluginResult(PluginResult.Status.OK, imei_no);
				resultPlugin.setKeepCallback(false);
				callbackContext.sendPluginResult(resultPlugin);

			} catch (Exception e) {
				//call error callback
				PluginResult resultPlugin = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
				resultPlugin.setKeepCallback(false);
				callbackContext.sendPluginResult(resultPlugin);
			}
		}


		if (AndroidVersion.equals(action)) {
			result = true;
			//here U get App Version -> BuildVersion.
			String result1 = null;
			try {
				PackageManager packageManager = this.getApplicationContext().getPackageManager();
				result1 = packageManager.getPackageInfo(this.getApplicationContext().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			callbackContext.success(result1);
		}

		if (AndroidTimeZone.equals(action)) {
			result = true;

			try {
				// Converts the raw offset from milliseconds to minutes; daylight saving is not
				// included. For +5:30, 19800000 ms gives 330 minutes, then hrs 5 and mins 30, sent
				// as "5-30". For -3:30, -210 gives hrs -3 and mins -30 because integer division
				// truncates toward zero, so abs yields "-3-30".
				int TimeZoneOffset = TimeZone.getDefault().getRawOffset() / (60 * 1000);
				int hrs = TimeZoneOffset / 60;
				int mins = TimeZoneOffset % 60;
				String sGMT = hrs + "-" + Math.abs(mins);
				//call success callback
				PluginResult res = new PluginResult(PluginResult.Status.OK, sGMT);
				callbackContext.sendPluginResult(res);
			} catch (Exception e) {
				//call error callback
				PluginResult res = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
				res.setKeepCallback(false);
				callbackContext.sendPluginResult(res);
			}
		}

		if (AndroidCountryCode.equals(action)) {
			result = true;
			// here we need tO get sim country code
			String sim_country_code = null;
			try {
				TelephonyManager telephonyManager = (TelephonyManager) this.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				// The country code is only looked up when a device id is present; otherwise
				// success is sent with null.
				String device_id = telephonyManager.getDeviceId();
				if (device_id != null) {
					sim_country_code = telephonyManager.getNetworkCountryIso();
				}

				PluginResult res = new PluginResult(PluginResult.Status.OK, sim_country_code);
				callbackContext.sendPluginResult(res);
			} catch (Exception e) {
				//call error callback
				PluginResult res = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
				res.setKeepCallback(false);
				callbackContext.sendPluginResult(res);
			}

		}

		if (AndroidNetworkCheck.equals(action)) {
			result = true;
			// 1 when connected or connecting, -1 when no network or not connected
			ConnectivityManager conn = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conn.getActiveNetworkInfo();
			// Reports -1 when there is no active network, when it is neither connected nor
			// connecting, or when background data is off.
			if (info == null || !info.isConnectedOrConnecting() || !conn.getBackgroundDataSetting()) {

				PluginResult res = new PluginResult(PluginResult.Status.OK, -1);
				res.setKeepCallback(false);
				callbackContext.sendPluginResult(res);

			} else {
				// Always true here, because the branch above already handled the not-connected
				// case.
				if (info.isConnectedOrConnecting()) {
					PluginResult res = new PluginResult(PluginResult.Status.OK, 1);
					res.setKeepCallback(false);
					callbackContext.sendPluginResult(res);

				}
			}

		}

		// True for any of the six actions, even when that action replied with an error.
		return result;
	}
}
