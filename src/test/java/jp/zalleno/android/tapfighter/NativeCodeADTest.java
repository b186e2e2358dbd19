/*
 * Checks NativeCodeAD, whose static entry points lay out ads and icon cells over the game view,
 * against a freshly launched TapFighter. Each test calls the init steps it needs (initADynamic,
 * initAst, initBead) and then the display, pause and resume calls. State is read back through
 * sharedManager's getters. The pixel sizes come from Robolectric's default screen or from
 * qualifiers, so these assertions depend on those configurations.
 */
package jp.zalleno.android.tapfighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.beyond.bead.Bead;
import jp.maru.android.adynamic.AD;
import jp.maru.mrd.IconContent;
import jp.maru.mrd.IconLoader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NativeCodeADTest {
	private TapFighter activity;

	@Before
	public void setUp() {
		// Game.launch clears NativeCodeAD's statics first, so no test sees a manager or a
		// container left over from another test.
		activity = Game.launch();
	}

	private static NativeCodeAD manager() {
		return NativeCodeAD.sharedManager();
	}

	private static FrameLayout.LayoutParams params(View view) {
		return (FrameLayout.LayoutParams)view.getLayoutParams();
	}

	// The default screen is 320x470 px
	@Test
	public void containerFillsTheScreenCentredInTheEngineLayout() {
		NativeCodeAD manager = manager();
		CustomFrameLayout container = NativeCodeAD.getViewContainer();
		assertSame(Cocos2dxActivity.getCocos2dxActivityFrameLayout(), container.getParent());
		assertEquals(320, params(container).width);
		assertEquals(470, params(container).height);
		assertEquals(Gravity.CENTER, params(container).gravity);
		// Worked out: 470 * 320 / 640 is 235, and (470 - 235) / 2 is 117.5, which integer division
		// truncates to 117.
		assertEquals(0, manager.getMarginW());
		// (470 - 470 * 320 / 640) / 2
		assertEquals(117, manager.getMarginH());
	}

	@Test
	public void designHeightChangesAbove1_6AndAbove1_7() {
		// The qualifiers are width by height in dp. 640/400 is exactly 1.6 and 680/400 is exactly
		// 1.7. Each boundary is tried at its value and one dp over it, so a ratio equal to a
		// boundary keeps the lower design height.
		String[] screens = { "w400dp-h640dp", "w400dp-h641dp", "w400dp-h680dp", "w400dp-h681dp" };
		int[] heights = { 1024, 1080, 1080, 1136 };
		for (int i = 0; i < screens.length; i++) {
			RuntimeEnvironment.setQualifiers(screens[i]);
			Game.launch();
			// manager() is called before the static is read, because the test relies on the
			// manager having set DESIGN_RESOLUTION_SIZE_HEIGHT for the new screen.
			manager();
			// The screen string is the assertion message, so a failure names the size that broke.
			assertEquals(screens[i], heights[i], Game.getStatic(NativeCodeAD.class, "DESIGN_RESOLUTION_SIZE_HEIGHT"));
		}
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeGivesTheWidthMarginTwoColumnsAndLandscapeBeads() {
		NativeCodeAD.initAst();
		NativeCodeAD.initBead();
		CustomFrameLayout container = NativeCodeAD.getViewContainer();
		assertEquals(470, params(container).width);
		// Worked out: the ratio 470/320 is about 1.47, so the design height is 1024. Then 320 *
		// 320 / 1024 is 100, and (470 - 100) / 2 gives 185 on each side, while the height needs no
		// margin.
		assertEquals(320, params(container).height);
		// design height 1024 for ratio 1.47: (470 - 320 * 320 / 1024) / 2
		assertEquals(185, manager().getMarginW());
		assertEquals(0, manager().getMarginH());
		// In landscape the four title cells form two vertical columns instead of the portrait row:
		// cells 0 and 1 sit on the left edge and cells 2 and 3 on the right.
		List<MaruAppIconCell> cells = manager().getIconCells();
		assertEquals(4, cells.size());
		LinearLayout left = (LinearLayout)cells.get(0).getParent();
		LinearLayout right = (LinearLayout)cells.get(2).getParent();
		assertSame(left, cells.get(1).getParent());
		assertSame(right, cells.get(3).getParent());
		assertEquals(LinearLayout.VERTICAL, left.getOrientation());
		assertEquals(Gravity.LEFT, params(left).gravity);
		assertEquals(Gravity.RIGHT, params(right).gravity);
		// Both beads take landscape contents because initBead ran in this orientation.
		assertEquals(Bead.ContentsOrientation.Landscape, manager().getBead().orientation);
		assertEquals(Bead.ContentsOrientation.Landscape, manager().getOptBead().orientation);
	}

	@Test
	public void adynamicBannerSitsTopLeftAndIsShownOrMadeInvisible() {
		NativeCodeAD.initADynamic();
		FrameLayout adView = manager().getADView();
		assertEquals(NativeCodeAD.AD_URL, AD.ADPROVIDER_URL);
		assertSame(NativeCodeAD.getViewContainer(), adView.getParent());
		assertEquals(Gravity.TOP | Gravity.LEFT, params(adView).gravity);
		assertTrue(manager().getGameFeatAppController().activated);
		// Hiding uses INVISIBLE rather than GONE, so the banner keeps its space in the layout.
		NativeCodeAD.displayADynamic(false);
		assertEquals(View.INVISIBLE, adView.getVisibility());
		NativeCodeAD.displayADynamic(true);
		assertEquals(View.VISIBLE, adView.getVisibility());
	}

	@Test
	public void exitAdFinishButtonReleasesEverythingAndKillsTheProcess() {
		NativeCodeAD.initADynamic();
		NativeCodeAD.initAst();
		NativeCodeAD.initBead();
		NativeCodeAD manager = manager();
		Bead exit = manager.getBead();
		// Without a landscape qualifier the exit bead is portrait, and both beads are requested
		// with the activity itself.
		assertEquals(Bead.ContentsOrientation.Portrait, exit.orientation);
		assertSame(activity, exit.requestedFor);
		assertSame(activity, manager.getOptBead().requestedFor);
		NativeCodeAD.displayBead();
		assertTrue(exit.dialog.isShowing());
		// Clearing the kills recorded earlier lets wasKilled below reflect only this click.
		ShadowProcess.clearKilledProcesses();
		// The dialog content's first child is the ad layout, and that layout's second child is the
		// button that ends the game.
		ViewGroup ad = (ViewGroup)((ViewGroup)exit.dialog.findViewById(android.R.id.content)).getChildAt(0);
		// Nothing idles after this click, so ending the bead, dismissing its dialog, destroying
		// the AD, dropping the instance and killing the process all happen within performClick.
		ad.getChildAt(1).performClick();
		assertTrue(exit.ended);
		assertFalse(exit.dialog.isShowing());
		assertTrue(manager.getAD().destroyed);
		assertNull(Game.getStatic(NativeCodeAD.class, "_instance"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	// Only an ordered broadcast hands the first receiver's result on to the next
	@Test
	public void conversionIsAnOrderedBroadcastWithItsExtras() {
		final List<Intent> received = new ArrayList<Intent>();
		final List<String> results = new ArrayList<String>();
		// Priority 1 makes this receiver run before the default-priority one, and it sets the
		// result data that the second receiver reads.
		IntentFilter first = new IntentFilter("jp.maru.mrd.ACTION_CV");
		first.setPriority(1);
		activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
				setResultData("first");
			}
		}, first, Context.RECEIVER_EXPORTED);
		activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				results.add(getResultData());
			}
		}, new IntentFilter("jp.maru.mrd.ACTION_CV"), Context.RECEIVER_EXPORTED);
		NativeCodeAD.notificationConversionAst();
		// The broadcast is delivered only when the main looper runs.
		Game.idle();
		// The second receiver seeing "first" is what shows the broadcast was ordered.
		assertEquals(Arrays.asList("first"), results);
		assertEquals("tapfighter", received.get(0).getStringExtra("ast-promotion"));
		assertEquals(activity.getPackageName(), received.get(0).getStringExtra("src-package"));
		// Robolectric's clock stands still unless it is advanced, so the timestamp extra equals
		// the current time exactly.
		assertEquals(ShadowSystem.currentTimeMillis(), received.get(0).getLongExtra("timestamp", 0));
	}

	/**
	 * Checks both halves of the display state at once: the cells of a hidden set are GONE, and
	 * each set's loader runs exactly when its cells are shown.
	 */
	private static void assertShown(boolean title, boolean result) {
		NativeCodeAD manager = manager();
		for (MaruAppIconCell cell : manager.getIconCells()) {
			assertEquals(title ? View.VISIBLE : View.GONE, cell.getVisibility());
		}
		for (MaruAppIconCell cell : manager.getIconResultCells()) {
			assertEquals(result ? View.VISIBLE : View.GONE, cell.getVisibility());
		}
		assertEquals(title, manager.getIconLoader().isLoading());
		assertEquals(result, manager.getIconLoaderForResult().isLoading());
	}

	@Test
	public void displayCallsSwitchTheVisibleCellsAndTheRunningLoader() {
		// One content is queued for the title key; the first cell gets it once the title loader
		// starts.
		IconLoader.serve(NativeCodeAD.AST_KEY_TITLE, new IconContent("パズル道場", "http://ast.example/puzzle"));
		NativeCodeAD.initAst();
		List<MaruAppIconCell> cells = manager().getIconCells();
		assertEquals(4, cells.size());
		assertEquals(4, manager().getIconResultCells().size());
		LinearLayout row = (LinearLayout)cells.get(0).getParent();
		assertSame(row, cells.get(3).getParent());
		assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
		assertEquals(Gravity.BOTTOM, params(row).gravity);
		// initAst alone fills no cell, because loading starts only on display.
		assertNull(cells.get(0).getMyIconContent());

		NativeCodeAD.displayAst();
		assertShown(true, false);
		assertEquals("パズル道場", cells.get(0).getMyIconContent().getTitle());
		// pauseAst hides and stops whichever set is shown, and resumeAst brings back that same
		// set. That is why resuming after displayAstForResult shows the result cells and not the
		// title cells.
		NativeCodeAD.pauseAst();
		assertShown(false, false);
		NativeCodeAD.resumeAst();
		assertShown(true, false);

		NativeCodeAD.displayAstForResult();
		assertShown(false, true);
		NativeCodeAD.pauseAst();
		assertShown(false, false);
		NativeCodeAD.resumeAst();
		assertShown(false, true);
		NativeCodeAD.displayAst();
		assertShown(true, false);

		// nonDisplayAst leaves nothing to resume, so a later resumeAst keeps both sets hidden.
		NativeCodeAD.nonDisplayAst();
		assertShown(false, false);
		NativeCodeAD.resumeAst();
		assertShown(false, false);
	}

	@Test
	public void touchedTitleRoutesTheURL() {
		// Each title has its own route. The first three open the wall of getGameFeatAppController,
		// the AMoAdSdkWallActivity and the optional bead's dialog, and any other title opens its
		// URL.
		IconLoader.serve(NativeCodeAD.AST_KEY_TITLE,
				new IconContent("おすすめゲーム", "http://ast.example/gamefeat"),
				new IconContent("おすすめアプリ", "http://ast.example/amoad"),
				new IconContent("イチオシアプリ", "http://ast.example/bead"),
				new IconContent("パズル道場", "http://ast.example/puzzle"));
		// All three inits are needed because the routes use the controller from initADynamic and
		// the optional bead from initBead.
		NativeCodeAD.initADynamic();
		NativeCodeAD.initBead();
		NativeCodeAD.initAst();
		NativeCodeAD.displayAst();
		List<MaruAppIconCell> cells = manager().getIconCells();

		Game.tap(cells.get(0));
		assertEquals(1, manager().getGameFeatAppController().shown);
		Game.tap(cells.get(1));
		assertEquals(AMoAdSdkWallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Game.tap(cells.get(2));
		assertTrue(manager().getOptBead().dialog.isShowing());
		Game.tap(cells.get(3));
		// The URL route builds a browsable VIEW intent with no component and only
		// FLAG_ACTIVITY_NEW_TASK, so the system picks whichever app handles the URL.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://ast.example/puzzle", intent.getDataString());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertNull(intent.getComponent());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		// The wall count is still 1 and no further activity was queued, so each tap started at
		// most one thing.
		assertEquals(1, manager().getGameFeatAppController().shown);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void malformedURLOrCellWithoutContentOpensNothing() {
		// A URL that cannot become an intent makes the tap start nothing instead of throwing.
		IconLoader.serve(NativeCodeAD.AST_KEY_TITLE, new IconContent("壊れたURL", "#Intent;action=x"));
		NativeCodeAD.initAst();
		NativeCodeAD.displayAst();
		List<MaruAppIconCell> cells = manager().getIconCells();
		Game.tap(cells.get(0));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The touched title is preset to a routed one, and then cell 1, which holds no content, is
		// tapped. The title is left unchanged and nothing opens.
		Game.setStatic(NativeCodeAD.class, "_touchedIconCellTitle", "おすすめゲーム");
		Game.tap(cells.get(1));
		assertEquals("おすすめゲーム", Game.getStatic(NativeCodeAD.class, "_touchedIconCellTitle"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void releaseStopsAndDropsEverythingAndMayBeCalledTwice() {
		NativeCodeAD.initADynamic();
		NativeCodeAD.initAst();
		NativeCodeAD.initBead();
		NativeCodeAD manager = manager();
		// The loaders are taken before release, because release sets the manager's references to
		// them to null.
		IconLoader<Integer> titleLoader = manager.getIconLoader();
		IconLoader<Integer> resultLoader = manager.getIconLoaderForResult();
		// Both loaders are started so that release can be seen stopping them.
		titleLoader.startLoading();
		resultLoader.startLoading();
		NativeCodeAD.releaseSharedManager();
		assertTrue(manager.getAD().inactivated);
		assertTrue(manager.getAD().destroyed);
		assertFalse(titleLoader.isLoading());
		assertFalse(resultLoader.isLoading());
		assertNull(manager.getIconLoader());
		assertNull(manager.getIconLoaderForResult());
		assertTrue(manager.getBead().ended);
		// A second release, made after _instance is already null, must complete without throwing.
		NativeCodeAD.releaseSharedManager();
		assertNull(Game.getStatic(NativeCodeAD.class, "_instance"));
	}
}
