/*
 * Static activity lifecycle and input hooks whose bodies do nothing; onKeyDown returns false, so a
 * caller treats the key as not handled. ActivityEx inherits all of them unchanged.
 */
package com.dormevik.games.aligames;

import android.content.Intent;
import android.view.KeyEvent;

public class ActivityBase {
	public static void onResume() {};
	public static void onDestroy() {};
	public static void onPause() {};
	public static void onActivityResult(int requestCode, int resultCode, Intent  data) {};;
	public static void onStart() {};
	public static void onRestart() {};
	public static void onStop() {};
	public static void onNewIntent(Intent intent){};
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
    return false;
	}
}
