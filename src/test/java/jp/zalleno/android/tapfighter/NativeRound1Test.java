/*
 * Exercises NativeRound1's static calls into RMCManager against a fresh launch. Each call returns
 * the manager's code and most also report it to NativeGame, so the tests check both the return
 * value and the callback list. The file also covers starting the partner app only when it
 * resolves, UUID creation, and the callbacks sent by the two popups.
 */
package jp.zalleno.android.tapfighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Arrays;
import java.util.UUID;

import jp.round1.rmc.RMCManager;
import nativegame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class NativeRound1Test {
	private TapFighter activity;

	@Before
	public void setUp() {
		activity = Game.launch();
	}

	@Test
	public void callsInOrderAreAcceptedAndPassTheirResultsOn() throws Exception {
		// In order, init, check, start and end all return OK. check sends no callback while the
		// others each send code 0, and end passes the score on as the string "250".
		assertEquals(RMCManager.OK, NativeRound1.init());
		assertEquals(RMCManager.OK, NativeRound1.check());
		assertEquals(RMCManager.OK, NativeRound1.start());
		assertEquals(RMCManager.OK, NativeRound1.end(250));
		assertEquals("250", RMCManager.getInstance().lastScore);
		assertEquals(RMCManager.getInstance().rmc_get_message(), NativeRound1.getMsg());
		assertEquals(Arrays.asList("nativeNotifyRMCInitResponse(0)", "nativeNotifyRMCStartResponse(0)",
				"nativeNotifyRMCEndResponse(0)"), NativeGame.callbacks);
	}

	@Test
	public void callsOutOfOrderAreRefusedAndTheRefusalPassedOn() throws Exception {
		// check before init is refused, and as in the ordered run it sends nothing. start right
		// after init, skipping check, is refused and so is end, so both callbacks carry -1 and no
		// score is kept.
		assertEquals(RMCManager.REFUSED, NativeRound1.check());
		NativeRound1.init();
		assertEquals(RMCManager.REFUSED, NativeRound1.start());
		assertEquals(RMCManager.REFUSED, NativeRound1.end(250));
		assertNull(RMCManager.getInstance().lastScore);
		assertEquals(Arrays.asList("nativeNotifyRMCInitResponse(0)", "nativeNotifyRMCStartResponse(-1)",
				"nativeNotifyRMCEndResponse(-1)"), NativeGame.callbacks);
	}

	@Test
	public void round1AppIsLaunchedOnlyWhenInstalled() {
		// With no matching activity nothing starts. Once a launcher activity for the package is
		// registered, the same call starts exactly that component.
		NativeRound1.bootRound1App();
		assertNull(shadowOf(activity).getNextStartedActivity());

		ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
		ComponentName main = new ComponentName("com.Round1", "com.Round1.Main");
		packageManager.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(main, launcher);
		NativeRound1.bootRound1App();
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
	}

	@Test
	public void uuidIsRandomIn36Characters() {
		// Length 36 and a round trip through UUID.fromString confirm the standard text form, and
		// two different results show the value is not fixed.
		String uuid = NativeRound1.createUUID();
		assertEquals(36, uuid.length());
		assertEquals(uuid, UUID.fromString(uuid).toString());
		assertNotEquals(uuid, NativeRound1.createUUID());
	}

	@Test
	public void retryAndNoticePopupsAnswerTheNativeSide() {
		// Each retry button and the notice's single button map to a distinct callback, recorded in
		// the order pressed.
		NativeRound1.retryPopup("通信に失敗しました");
		assertEquals("リトライ", Game.dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		Game.press(DialogInterface.BUTTON_POSITIVE);
		NativeRound1.retryPopup("通信に失敗しました");
		assertEquals("キャンセル", Game.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		Game.press(DialogInterface.BUTTON_NEGATIVE);
		NativeRound1.noticePopup("結果を送信しました");
		Game.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("nativeRound1RetryYes", "nativeRound1RetryNo", "nativeRound1NoticeTapped"), NativeGame.callbacks);
	}
}
