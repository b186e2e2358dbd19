/*
 * Extends the library's IconCell so that it keeps whatever content the loader last passed to
 * setIconContent, which lets callers and tests read back what a cell shows.
 */
package jp.zalleno.android.tapfighter;

import android.content.Context;
import android.util.AttributeSet;

import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconContent;

/** An icon cell, inflated from R.layout.app_icon, that remembers the content its loader last handed it. */
public class MaruAppIconCell extends IconCell {
	private IconContent _myIconContent = null;

	/**
	 * The (Context, AttributeSet) constructor is what lets R.layout.app_icon inflate this class.
	 */
	public MaruAppIconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setIconContent(IconContent iconContent) {
		// The super call runs before the field is set; a null content is stored just as given.
		super.setIconContent(iconContent);
		_myIconContent = iconContent;
	}

	/** null until the loader hands this cell a content. */
	public IconContent getMyIconContent() {
		return _myIconContent;
	}
}
