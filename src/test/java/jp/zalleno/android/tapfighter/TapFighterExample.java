/*
 * Runs the whole flow once as a script. It launches the game, queues icon contents and a
 * screenshot file, then calls NativeCodeAD, NativeCodeLauncher and NativeRound1 in the order a
 * game would and prints one line per call. Taps and button presses go through Game. callbacks()
 * prints only the native callbacks that arrived since the previous print. Nothing is asserted, so
 * a failure shows up only as an exception.
 */
package jp.zalleno.android.tapfighter;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconLoader;
import jp.maru.scorecenter.ScoreCenter;
import jp.round1.rmc.RMCManager;
import nativegame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the engine's and the native game's part under Robolectric, calling the entry
 * points in the order a game would, and prints what each produced.
 * Run it with mvn -B test -Dtest=TapFighterExample.
 */
@RunWith(RobolectricTestRunner.class)
public class TapFighterExample {
	private TapFighter activity;
	/**
	 * Index in NativeGame.callbacks of the first callback not yet printed.
	 */
	private int callbacksShown = 0;

	@Test
	public void run() throws Exception {
		activity = Game.launch();
		// The first title is one that the tap below routes to the wall of
		// getGameFeatAppController; the result key gets its own single content.
		IconLoader.serve(NativeCodeAD.AST_KEY_TITLE,
				new IconContent("おすすめゲーム", "http://ast.example/games"),
				new IconContent("パズル道場", "http://ast.example/puzzle"));
		IconLoader.serve(NativeCodeAD.AST_KEY_RESULT, new IconContent("将棋の達人", "http://ast.example/shogi"));
		// The file exists so that tweet takes the image branch instead of the text fallback.
		File screenshot = new File(activity.getCacheDir(), "screenshot.jpeg");
		Files.write(screenshot.toPath(), new byte[] { (byte)0xFF, (byte)0xD8, 1, 2, 3, (byte)0xFF, (byte)0xD9 });

		NativeCodeAD.initADynamic();
		NativeCodeAD manager = NativeCodeAD.sharedManager();
		FrameLayout container = NativeCodeAD.getViewContainer();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)container.getLayoutParams();
		print("initADynamic", "container " + params.width + "x" + params.height + " on a "
				+ activity.getResources().getDisplayMetrics().widthPixels + "x" + activity.getResources().getDisplayMetrics().heightPixels
				+ " screen, design height " + Game.getStatic(NativeCodeAD.class, "DESIGN_RESOLUTION_SIZE_HEIGHT")
				+ ", margins " + manager.getMarginW() + "," + manager.getMarginH()
				+ "; ad from " + jp.maru.android.adynamic.AD.ADPROVIDER_URL
				+ "; GameFeat activated " + manager.getGameFeatAppController().activated);
		NativeCodeAD.initBead();
		print("initBead", "exit ad " + manager.getBead().orientation + " requested "
				+ (manager.getBead().requestedFor != null)
				+ ", optional ad requested " + (manager.getOptBead().requestedFor != null));
		NativeCodeAD.initAst();
		print("initAst", manager.getIconCells().size() + " title cells, "
				+ manager.getIconResultCells().size() + " result cells");
		NativeCodeAD.displayADynamic(true);
		print("displayADynamic(true)", "ad view visible " + (manager.getADView().getVisibility() == View.VISIBLE));
		NativeCodeAD.displayAst();
		print("displayAst", cells(manager.getIconCells()));

		// Tapping the first title cell shows the wall once, so the print reads 1.
		Game.tap(manager.getIconCells().get(0));
		print("tap on おすすめゲーム", "GameFeat wall shown " + manager.getGameFeatAppController().shown + " time(s)");

		NativeCodeLauncher.showReviewAlert();
		TextView message = (TextView)Game.dialog().findViewById(android.R.id.message);
		print("showReviewAlert", "dialog \"" + message.getText().toString().replace('\n', ' ') + "\"");
		// The positive press starts the store intent and sends one callback, which the next print
		// reports through callbacks().
		Game.press(DialogInterface.BUTTON_POSITIVE);
		print("レビューを書く", "started " + shadowOf(activity).getNextStartedActivity().getData() + callbacks());

		NativeCodeLauncher.reportScore(1234);
		NativeCodeLauncher.showRankings();
		print("reportScore(1234), showRankings", "score center holds " + ScoreCenter.getInstance().scores
				+ ", shown " + ScoreCenter.getInstance().shown);

		// Switching to the result cells stops the title loader, so this print shows false.
		NativeCodeAD.displayAstForResult();
		print("displayAstForResult", cells(manager.getIconResultCells())
				+ "; title loader running " + manager.getIconLoader().isLoading());

		NativeCodeLauncher.tweet(1234, screenshot.getPath());
		Intent share = shadowOf(activity).getNextStartedActivity();
		Uri copy = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The printed length is that of the copy, seven bytes here, since it matches the file
		// written above.
		print("tweet(1234)", share.getAction() + " " + share.getType() + " " + copy
				+ " (" + new File(copy.getPath()).length() + " bytes) \"" + share.getStringExtra(Intent.EXTRA_TEXT).replace('\n', ' ') + "\"");

		NativeCodeLauncher.popup("Round1キャンペーンに参加しますか？", true);
		Game.press(DialogInterface.BUTTON_POSITIVE);
		print("popup, はい", "cancelable " + shadowOf(Game.dialog()).isCancelable() + callbacks());

		// The calls run in the accepted order, so each returns RMCManager.OK, and every call but
		// check sends a callback.
		int init = NativeRound1.init();
		print("NativeRound1.init", "code " + init + " \"" + NativeRound1.getMsg() + "\"" + callbacks());
		int check = NativeRound1.check();
		print("NativeRound1.check", "code " + check + " \"" + NativeRound1.getMsg() + "\"");
		int start = NativeRound1.start();
		print("NativeRound1.start", "code " + start + " \"" + NativeRound1.getMsg() + "\"" + callbacks());
		int end = NativeRound1.end(1234);
		print("NativeRound1.end(1234)", "code " + end + " \"" + NativeRound1.getMsg() + "\", server keeps score "
				+ RMCManager.getInstance().lastScore + callbacks());
	}

	private static void print(String call, String result) {
		System.out.println(call + " -> " + result);
	}

	private String callbacks() {
		// subList is a view of the live list. It is turned into text by the concatenation below
		// before any further callback can arrive.
		List<String> received = NativeGame.callbacks.subList(callbacksShown, NativeGame.callbacks.size());
		callbacksShown = NativeGame.callbacks.size();
		return "; native side received " + received;
	}

	private static String cells(List<MaruAppIconCell> cells) {
		StringBuilder text = new StringBuilder();
		for (MaruAppIconCell cell : cells) {
			IconContent content = cell.getMyIconContent();
			// Visible cells print in brackets and hidden ones in parentheses after the word
			// hidden; a cell with no content prints empty.
			text.append(cell.getVisibility() == View.VISIBLE ? "[" : "(hidden ")
					.append(content == null ? "empty" : content.getTitle()).append(cell.getVisibility() == View.VISIBLE ? "] " : ") ");
		}
		// trim drops the space left after the last cell.
		return text.toString().trim();
	}
}
