/*
 * Each native answer is only recorded by name in NativeGame.callbacks.
 */
package nativegame;

import jp.zalleno.android.tapfighter.NativeCodeLauncher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the game's native code behind NativeCodeLauncher (see NativeGame). */
@Implements(value = NativeCodeLauncher.class, isInAndroidSdk = false)
public class ShadowNativeCodeLauncher {
	@Implementation
	protected static void nativeReviewYes() {
		NativeGame.record("nativeReviewYes");
	}

	@Implementation
	protected static void nativeRound1Yes() {
		NativeGame.record("nativeRound1Yes");
	}

	@Implementation
	protected static void nativeRound1No() {
		NativeGame.record("nativeRound1No");
	}
}
