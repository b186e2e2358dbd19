package jp.maru.android.adynamic;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * Stand-in for the ADynamic ad service, which can't be had here: its ad view is a plain blue
 * banner-sized box, and it keeps whether it was inactivated and destroyed.
 */
public class AD {
	public static String ADPROVIDER_URL = null;

	private final FrameLayout _adView;
	public boolean inactivated = false;
	public boolean destroyed = false;

	public AD(Context context) {
		_adView = new FrameLayout(context);
		_adView.setBackgroundColor(Color.BLUE);
		_adView.setMinimumWidth(320);
		_adView.setMinimumHeight(50);
	}

	public FrameLayout getADView() {
		return _adView;
	}

	public void onInactivate() {
		inactivated = true;
	}

	public void destroy() {
		destroyed = true;
	}
}
