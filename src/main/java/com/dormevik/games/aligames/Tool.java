/*
 * Shared static state and helpers. It holds the privacy-policy address, consent flag and accepted
 * version that MainActivity fills in, plus a stored device identifier, a manifest meta-data lookup
 * and a dialer launcher.
 */
package com.dormevik.games.aligames;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class Tool {
	private static String mIMEI = "";
	public static String toolprurl = "";
	public static boolean hasInit = false;
	public static boolean isAgree = false;
	public static int ids = 0;

	/**
	 * Reads the key from the application's manifest meta-data through
	 * UnityPlayerActivityEx.mainApp. String.valueOf turns a missing key into the text "null"; only
	 * NameNotFoundException leads to the empty result.
	 */
	public static String getMetaDataFromMainfest(String paramString) {
		Log.d("getMetaDataFromMainfest","start !!!");
		try {
			return String.valueOf(UnityPlayerActivityEx.mainApp.getPackageManager()
					.getApplicationInfo(UnityPlayerActivityEx.mainApp.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString(paramString));
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("getMetaDataFromMainfest","" + e );
			e.printStackTrace();
		}
		return "";
	}

	public static void doCallPhone(String phoneNumber){
		Log.d("doCallPhone","Tool::doCallPhone::start");
		Intent it = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phoneNumber);
		it.setData(data);
		// Started from CSharpEntry.activity, which stays null until CSharpEntry.InitSDK runs.
		CSharpEntry.activity.startActivity(it);
	}

	public static void setIMEI(String mIMEI) {
		// Whatever is stored here is what getIMEI and ToolEx.getDeviceID later return.
		Tool.mIMEI = mIMEI;
	}

	public static String getIMEI(){
		Log.d("设备号",mIMEI);
		return mIMEI;
	}
}
