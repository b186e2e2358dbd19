package com.amoad.amoadsdk;

import android.app.Activity;

/** Stand-in for the AMoAd ad service's wall, which can't be had here: an empty activity. */
public class AMoAdSdkWallActivity extends Activity {
}
