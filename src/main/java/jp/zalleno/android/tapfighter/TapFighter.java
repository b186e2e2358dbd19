/*
 * Ties the ad icons to the activity's lifecycle: resuming the game resumes them through
 * NativeCodeAD.resumeAst after super.onResume, and pausing pauses them through pauseAst before
 * super.onPause.
 */
package jp.zalleno.android.tapfighter;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's activity, launched by the engine. */
public class TapFighter extends Cocos2dxActivity {
	@Override
	protected void onResume() {
		super.onResume();
		// pauseAst and resumeAst run on the caller's thread, which here is the UI thread.
		NativeCodeAD.resumeAst();
	}

	@Override
	protected void onPause() {
		NativeCodeAD.pauseAst();
		super.onPause();
	}
}
