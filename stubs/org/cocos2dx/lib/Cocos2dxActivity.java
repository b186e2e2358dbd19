package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the cocos2d-x engine's activity, which can't be had here: it keeps the running
 * activity and a FrameLayout as its content view. There is no GL thread, so runOnGLThread runs the
 * task at once.
 */
public class Cocos2dxActivity extends Activity {
	private static Cocos2dxActivity sActivity = null;
	private static FrameLayout sFrameLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		sFrameLayout = new FrameLayout(this);
		setContentView(sFrameLayout);
	}

	public static Cocos2dxActivity getActivity() {
		return sActivity;
	}

	public static FrameLayout getCocos2dxActivityFrameLayout() {
		return sFrameLayout;
	}

	/**
	 * cocos2d-x queues this on its GL render thread; here it runs inline.
	 */
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
