package jp.maru.android.appnotifier;

import android.app.Activity;

/**
 * Stand-in for the app notifier ad service, which can't be had here: it keeps the activity it
 * last preloaded for and the one it last showed on.
 */
public class AppNotifier {
	public static Activity preloaded = null;
	public static Activity shown = null;

	public static void preload(Activity activity) {
		preloaded = activity;
	}

	public static void show(Activity activity) {
		shown = activity;
	}
}
