/*
 * Shows four icon cells side by side on black, all fed by one IconLoader for AST_KEY_APPS that
 * refreshes on an interval of 15 and opens taps through NativeCodeAD's URL opener. onCreate builds
 * the loader and the cells and adds each cell to the loader. onResume starts loading and onPause
 * stops it, so the loader runs only while the activity is in the foreground.
 */
package jp.zalleno.android.tapfighter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import jp.maru.mrd.IconLoader;

/** マルジュのアプリ一覧: a row of icon cells filled by a loader of its own while resumed. */
public class MaruAppsActivity extends Activity {
	public static final String AST_KEY_APPS = "tapf_and_apps";
	private static final int ICON_COUNT = 4;

	private IconLoader<Integer> _iconLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_iconLoader = new IconLoader<Integer>(AST_KEY_APPS, getApplicationContext());
		_iconLoader.setRefreshInterval(15);
		_iconLoader.setURLOpener(new NativeCodeAD.URLOpenerNativeCodeAD());

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundColor(Color.BLACK);
		// Width 0 with weight 1.0 splits the row equally among the four cells; the height is the
		// IconContainerLength dimension converted to pixels.
		for (int i = 0; i < ICON_COUNT; i++) {
			MaruAppIconCell iconCell = (MaruAppIconCell)getLayoutInflater().inflate(R.layout.app_icon, null);
			iconCell.setLayoutParams(new LinearLayout.LayoutParams(0, (int)getResources().getDimension(R.dimen.IconContainerLength), 1.0f));
			iconCell.setTitleShadowColor(Color.BLACK);
			iconCell.setTitleColor(Color.WHITE);
			// Cells join the loader here in onCreate, before the startLoading call in onResume.
			iconCell.addToIconLoader(_iconLoader);
			layout.addView(iconCell);
		}
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		_iconLoader.startLoading();
	}

	@Override
	protected void onPause() {
		_iconLoader.stopLoading();
		super.onPause();
	}
}
