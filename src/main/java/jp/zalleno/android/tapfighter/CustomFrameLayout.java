/*
 * A bare FrameLayout subclass with only the one-argument constructor, so it is built in code and
 * cannot be inflated from XML.
 */
package jp.zalleno.android.tapfighter;

import android.content.Context;
import android.widget.FrameLayout;

/** The container that the ad views and icon cells sit in (NativeCodeAD.getViewContainer). */
public class CustomFrameLayout extends FrameLayout {
	public CustomFrameLayout(Context context) {
		super(context);
	}
}
