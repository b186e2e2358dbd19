/*
 * Checks that pausing the real activity through its ActivityController hides the title icons and
 * stops their loader, and that resuming shows them and restarts loading, through TapFighter's
 * pauseAst and resumeAst.
 */
package jp.zalleno.android.tapfighter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TapFighterTest {
	@Test
	public void pauseHidesTheIconsAndResumeShowsThemAgain() {
		// start is used instead of launch because it keeps the controller needed for pause and
		// resume.
		ActivityController<TapFighter> game = Game.start();
		NativeCodeAD.initAst();
		NativeCodeAD.displayAst();
		MaruAppIconCell cell = NativeCodeAD.sharedManager().getIconCells().get(0);
		game.pause();
		assertEquals(View.GONE, cell.getVisibility());
		assertFalse(NativeCodeAD.sharedManager().getIconLoader().isLoading());
		game.resume();
		assertEquals(View.VISIBLE, cell.getVisibility());
		assertTrue(NativeCodeAD.sharedManager().getIconLoader().isLoading());
	}
}
