/*
 * Static helpers for callers outside the activity code: a channel lookup from manifest meta-data,
 * a package-archive check, MD5 hex digests and opening the dialer. InitSDK stores the Context and
 * Activity that getUninatllApkInfo uses directly and callPhone uses through Tool.doCallPhone, so
 * it has to run before either of them.
 */
package com.dormevik.games.aligames;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.security.MessageDigest;

public class CSharpEntry {

    private static final String CACHE_IMAGE_DIR = "aray/cache/devices";
    private static final String DEVICES_FILE_NAME = ".DEVICES";
    private static String DeviceId = "";
    public static Context content;
    public static Activity activity;

    public static String getDeviceID() {
        return DeviceId;
    }

    public static String getChannelID() {
        String channelID = Tool.getMetaDataFromMainfest("CHANNEL");
        Log.d("getChannelID",channelID);
        return channelID;
    }

    /**
     * Returns "1" when PackageManager can parse filePath as a package archive and "0" otherwise.
     * Any exception also yields "0", including the one raised when InitSDK has not yet set
     * content.
     */
    public static String getUninatllApkInfo(String filePath) {
        String IsApk = "0";
        try {
            PackageManager pm = content.getPackageManager();
            Log.e("archiveFilePath", filePath);
            PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            // null means the archive could not be parsed
            if(info != null){
                IsApk = "1";
            }
        } catch (Exception e) {
        }
        return IsApk;
    }

    /**
     * Hashes the string's bytes in the platform default charset. A null message or an unavailable
     * algorithm is caught and gives an empty string.
     */
    public static String getMD5(String msgString, boolean upCase){
        String str = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(msgString.getBytes());
            str = bytesToHex(bytes, upCase);
        }catch (Exception e) {
             e.printStackTrace();
        }
        return str;
    }

	public static String bytesToHex(byte[] bytes, boolean upCase) {   
		  StringBuffer sb = new StringBuffer();   
		  // Each byte is masked to 0..255 and padded to two hex digits, e.g. 10 gives "0a" and -1
		  // gives "ff", so a 16-byte MD5 digest becomes 32 characters; letter case is applied to
		  // the whole string at the end.
		  for (int i = 0; i < bytes.length; i++) {   
		   int bt = bytes[i]&0xff;   
		   if (bt < 16){   
		    sb.append(0);   
		   }     
		   sb.append(Integer.toHexString(bt));   
		  }
		  if(upCase == true){
		  	return sb.toString().toUpperCase(); 
		  }else{
		  	return sb.toString().toLowerCase();
		  } 

		} 
	/**
	 * Opens the dialer with the number filled in rather than placing the call; needs InitSDK to
	 * have set activity first.
	 */
	public static void callPhone(String phoneNumber) {
		Log.d("CallPhone", phoneNumber);
		
		Tool.doCallPhone(phoneNumber);
	}
    public static void InitSDK(Context ctx, Activity act) {
        content = ctx;
        activity = act;
    }
}
