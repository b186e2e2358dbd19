/*
 * Drives NativeCodeLauncher's static entry points against a fresh TapFighter. Each dialog is
 * answered with Game.press, and the tests check what was started, what score was kept and which
 * callbacks reached NativeGame. Game.launch clears NativeGame.callbacks first, so list sizes and
 * positions count only the current test's calls.
 */
package jp.zalleno.android.tapfighter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import jp.maru.android.appnotifier.AppNotifier;
import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconLoader;
import jp.maru.scorecenter.ScoreCenter;
import nativegame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeCodeLauncherTest {
	private TapFighter activity;

	@Before
	public void setUp() {
		activity = Game.launch();
	}

	@Test
	public void reviewOpensTheStoreAndRewardsWhileNoOnlyCloses() {
		NativeCodeLauncher.showReviewAlert();
		// The positive button opens the store page for this package and sends exactly one
		// callback.
		Game.press(DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=jp.zalleno.android.tapfighter", intent.getDataString());
		assertEquals(Arrays.asList("nativeReviewYes"), NativeGame.callbacks);

		NativeCodeLauncher.showReviewAlert();
		// The negative button only closes the dialog: nothing is started and the callback count
		// stays at 1.
		Game.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(Game.dialog().isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, NativeGame.callbacks.size());

		// No app store on the device: the tap neither crashes nor rewards.
		shadowOf(activity.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric makes startActivity throw for an intent that no
		// activity resolves. This press therefore passes only if that failure is handled and no
		// callback is sent.
		NativeCodeLauncher.showReviewAlert();
		Game.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, NativeGame.callbacks.size());
	}

	@Test
	public void yesToOtherAppsShowsTheMakersAppsAsIconCells() {
		// The content is queued for MaruAppsActivity's key before that activity exists, so its
		// loader finds the content when it starts in onResume.
		IconLoader.serve(MaruAppsActivity.AST_KEY_APPS, new IconContent("パズル道場", "http://ast.example/puzzle"));
		NativeCodeLauncher.showMargeAppsAlert();
		Game.press(DialogInterface.BUTTON_POSITIVE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MaruAppsActivity.class.getName(), intent.getComponent().getClassName());

		// setup runs onCreate and onResume, so the cells are built and loading has begun.
		MaruAppsActivity apps = Robolectric.buildActivity(MaruAppsActivity.class, intent).setup().get();
		// The content view's first child is the row of four cells built in onCreate.
		ViewGroup row = (ViewGroup)((ViewGroup)apps.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(4, row.getChildCount());
		MaruAppIconCell cell = (MaruAppIconCell)row.getChildAt(0);
		assertEquals("パズル道場", cell.getMyIconContent().getTitle());
		Game.tap(cell);
		assertEquals("http://ast.example/puzzle", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void scoreIsPostedAsDecimalAndRankingsShown() {
		// The score reaches the board as the decimal string "1234", under this package's
		// scoreboard1 name.
		NativeCodeLauncher.reportScore(1234);
		NativeCodeLauncher.showRankings();
		assertEquals(Arrays.asList("1234"), ScoreCenter.getInstance().scores.get("jp.zalleno.android.tapfighter_scoreboard1"));
		assertTrue(ScoreCenter.getInstance().shown);
	}

	@Test
	public void tweetSharesTheScreenshotCopyOrFallsBackToText() throws Exception {
		// Seven arbitrary bytes are written so the shared copy can be compared byte for byte.
		File screenshot = new File(activity.getCacheDir(), "shot.jpeg");
		byte[] image = { (byte)0xFF, (byte)0xD8, 7, 8, 9, (byte)0xFF, (byte)0xD9 };
		Files.write(screenshot.toPath(), image);
		// With a readable file, the share is image/jpeg, and its stream points at a copy named
		// tapfighter_screenshot.jpeg under Pictures whose bytes equal the original.
		NativeCodeLauncher.tweet(12, screenshot.getPath());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The message puts the count 12 at the start of otherwise fixed text.
		String message = "12人の悪党をやっつけたぞ！\n#タップファイター\niOS版:https://goo.gl/iu64mc\nAndroid版:https://goo.gl/OzUDuw";
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("image/jpeg", intent.getType());
		assertEquals(message, intent.getStringExtra(Intent.EXTRA_TEXT));
		Uri copy = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(copy.getPath().endsWith("Pictures/tapfighter_screenshot.jpeg"));
		assertArrayEquals(image, Files.readAllBytes(new File(copy.getPath()).toPath()));

		// A path to a file that does not exist falls back to a text/plain share with the same
		// message and no stream extra.
		NativeCodeLauncher.tweet(12, new File(activity.getCacheDir(), "missing.jpeg").getPath());
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals(message, intent.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(intent.hasExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void appNotifierIsPreloadedAndShown() {
		// Both AppNotifier calls receive the current activity.
		NativeCodeLauncher.preloadAppNotifier();
		assertSame(activity, AppNotifier.preloaded);
		NativeCodeLauncher.showAppNotifier();
		assertSame(activity, AppNotifier.shown);
	}

	@Test
	public void popupAnswersYesOrNoOnTheGLThreadOrOnlyOK() {
		// With the yes/no flag, neither back nor a touch outside can cancel the dialog, so one of
		// the two buttons is the only way out, and each button sends its own callback.
		NativeCodeLauncher.popup("参加しますか？", true);
		assertFalse(shadowOf(Game.dialog()).isCancelable());
		assertFalse(shadowOf(Game.dialog()).isCancelableOnTouchOutside());
		Game.press(DialogInterface.BUTTON_POSITIVE);
		NativeCodeLauncher.popup("参加しますか？", true);
		Game.press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("nativeRound1Yes", "nativeRound1No"), NativeGame.callbacks);

		// Without the flag the dialog has a single OK button, with the negative button GONE, and
		// pressing OK sends no callback.
		NativeCodeLauncher.popup("終了しました", false);
		assertFalse(shadowOf(Game.dialog()).isCancelable());
		assertEquals("OK", Game.dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, Game.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		Game.press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(Game.dialog().isShowing());
		assertEquals(2, NativeGame.callbacks.size());
	}
}
