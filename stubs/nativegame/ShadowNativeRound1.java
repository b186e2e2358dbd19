/*
 * Each native RMC response or Round1 choice is only recorded in NativeGame.callbacks, responses
 * with their code in parentheses.
 */
package nativegame;

import jp.zalleno.android.tapfighter.NativeRound1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the game's native code behind NativeRound1 (see NativeGame). */
@Implements(value = NativeRound1.class, isInAndroidSdk = false)
public class ShadowNativeRound1 {
	@Implementation
	protected static void nativeNotifyRMCInitResponse(int response) {
		NativeGame.record("nativeNotifyRMCInitResponse(" + response + ")");
	}

	@Implementation
	protected static void nativeNotifyRMCStartResponse(int response) {
		NativeGame.record("nativeNotifyRMCStartResponse(" + response + ")");
	}

	@Implementation
	protected static void nativeNotifyRMCEndResponse(int response) {
		NativeGame.record("nativeNotifyRMCEndResponse(" + response + ")");
	}

	@Implementation
	protected static void nativeRound1RetryYes() {
		NativeGame.record("nativeRound1RetryYes");
	}

	@Implementation
	protected static void nativeRound1RetryNo() {
		NativeGame.record("nativeRound1RetryNo");
	}

	@Implementation
	protected static void nativeRound1NoticeTapped() {
		NativeGame.record("nativeRound1NoticeTapped");
	}
}
