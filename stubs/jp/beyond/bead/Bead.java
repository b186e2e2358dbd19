package jp.beyond.bead;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the Bead ad service, which can't be had here: showAd shows a dialog holding a plain
 * orange ad box; the exit ad's dialog adds a finish button that fires the finish listener. It keeps
 * what it was asked.
 */
public class Bead {
	public enum ContentsOrientation { Portrait, Landscape }

	public final boolean exit;
	public final ContentsOrientation orientation;
	public Activity requestedFor = null;
	public Dialog dialog = null;
	public boolean ended = false;
	private View.OnClickListener _finishListener = null;

	private Bead(boolean exit, ContentsOrientation orientation) {
		this.exit = exit;
		this.orientation = orientation;
	}

	public static Bead createExitInstance(String key, ContentsOrientation orientation) {
		return new Bead(true, orientation);
	}

	public static Bead createOptionalInstance(String key, int type, ContentsOrientation orientation) {
		return new Bead(false, orientation);
	}

	public void requestAd(Activity activity) {
		requestedFor = activity;
	}

	public void setOnFinishClickListener(View.OnClickListener listener) {
		_finishListener = listener;
	}

	public void showAd(Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		View box = new View(activity);
		box.setBackgroundColor(0xFFFF8800);
		layout.addView(box, new LinearLayout.LayoutParams(300, 250));
		if (exit) {
			Button finish = new Button(activity);
			finish.setText("終了");
			finish.setOnClickListener(_finishListener);
			layout.addView(finish);
		}
		dialog = new Dialog(activity);
		dialog.setContentView(layout);
		dialog.show();
	}

	public void endAd() {
		ended = true;
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
