/*
 * Static getters that let native code read the device name and OS API level.
 */
package jp.zalleno.android.tapfighter;

import android.os.Build;

public class NativeCodeSystem {
	
	//端末の機種名を取得
	public static String getDeviceInfo() {
		return Build.DEVICE;
	}

	//端末のOSバージョン情報を取得
	public static float getOSVersion() {
		return Build.VERSION.SDK_INT; 
	}
}
