package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;

/**
 * Stand-in for the GameFeat ad service, which can't be had here: it keeps whether it was
 * activated and how often its wall was asked to show.
 */
public class GameFeatAppController {
	public boolean activated = false;
	public int shown = 0;

	public void activateGF(Context context, boolean showAlert, boolean showIcon, boolean showPopup) {
		activated = true;
	}

	public void show(Context context) {
		shown++;
	}
}
