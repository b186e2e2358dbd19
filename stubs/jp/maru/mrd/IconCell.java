package jp.maru.mrd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the icon ad SDK's cell view, which can't be had here: a plain grey box with the
 * content's title under it once its loader hands it one. A click on a cell that has content passes
 * that content's URL to its loader's URLOpener.
 */
public class IconCell extends LinearLayout {
	private final View _icon;
	private final TextView _title;
	private IconLoader<?> _iconLoader = null;
	private IconContent _iconContent = null;

	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		_icon = new View(context);
		addView(_icon, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		_title = new TextView(context);
		addView(_title);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (_iconContent != null) {
					_iconLoader.open(_iconContent.url);
				}
			}
		});
	}

	public void addToIconLoader(IconLoader<?> iconLoader) {
		_iconLoader = iconLoader;
		iconLoader.addCell(this);
	}

	public void setTitleColor(int color) {
		_title.setTextColor(color);
	}

	public void setTitleShadowColor(int color) {
		_title.setShadowLayer(2.0f, 1.0f, 1.0f, color);
	}

	/** Called by the loader with the content it hands this cell. */
	protected void setIconContent(IconContent iconContent) {
		_iconContent = iconContent;
		_icon.setBackgroundColor(Color.GRAY);
		_title.setText(iconContent.getTitle());
	}
}
