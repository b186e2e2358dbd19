/*
 * Test helpers that drive the app under Robolectric. start clears the static state that
 * NativeCodeAD, ScoreCenter and RMCManager keep, empties NativeGame.callbacks and then builds
 * TapFighter, so every test begins from a new singleton. getStatic and setStatic reach private
 * static fields by reflection. tap, press and idle deliver input and then run the main looper, so
 * posted work finishes before the assertions.
 */
package jp.zalleno.android.tapfighter;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;

import jp.maru.scorecenter.ScoreCenter;
import jp.round1.rmc.RMCManager;
import nativegame.NativeGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the engine and the native game do around the project's code, for the tests and the example. */
class Game {
	static TapFighter launch() {
		return start().get();
	}

	/** Starts TapFighter as the engine would, with the statics of an earlier start cleared. */
	static ActivityController<TapFighter> start() {
		// Without this reset, a manager, container, status or touched title left by an earlier
		// launch would carry into the next test.
		setStatic(NativeCodeAD.class, "_instance", null);
		setStatic(NativeCodeAD.class, "_viewContainer", null);
		setStatic(NativeCodeAD.class, "astStatus", 0);
		setStatic(NativeCodeAD.class, "_touchedIconCellTitle", null);
		setStatic(ScoreCenter.class, "sInstance", null);
		setStatic(RMCManager.class, "sInstance", null);
		NativeGame.callbacks.clear();
		// setup runs create, start, resume and makes the activity visible, so TapFighter.onResume
		// and its resumeAst have already run when this returns.
		return Robolectric.buildActivity(TapFighter.class).setup();
	}

	static Object getStatic(Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			// A missing field or refused access fails the test with an AssertionError instead of a
			// checked exception.
			throw new AssertionError(e);
		}
	}

	static void setStatic(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger down and up on the view, then what that posted. */
	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		// Down and up carry the same timestamp and the point (1,1) inside the view, which together
		// make one click for a view that handles clicks.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the latest dialog. */
	static void press(int whichButton) {
		dialog().getButton(whichButton).performClick();
		idle();
	}

	static void idle() {
		// Runs every task that is due on the main looper, which is where clicks and dialog buttons
		// post their work.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
