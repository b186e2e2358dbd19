package nativegame;

import android.util.DisplayMetrics;

import jp.zalleno.android.tapfighter.NativeCodeAD;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the game's native code behind NativeCodeAD (see NativeGame). */
@Implements(value = NativeCodeAD.class, isInAndroidSdk = false)
public class ShadowNativeCodeAD {
	/** The long side over the short side of the running activity's display. */
	@Implementation
	protected static float nativeGetAspectRatio() {
		DisplayMetrics metrics = Cocos2dxActivity.getActivity().getResources().getDisplayMetrics();
		return (float)Math.max(metrics.widthPixels, metrics.heightPixels) / Math.min(metrics.widthPixels, metrics.heightPixels);
	}
}
