package jp.maru.mrd;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the icon ad SDK's loader and its server, which can't be had here: only the example
 * or a test serves contents for a media code. A started loader hands its cells, in the order they
 * were added, the contents served for its media code, one each while they last.
 */
public class IconLoader<T> {
	public interface URLOpener {
		void openURL(String url);
	}

	private static final Map<String, List<IconContent>> sServed = new HashMap<String, List<IconContent>>();

	private final String _mediaCode;
	private URLOpener _urlOpener = null;
	private final List<IconCell> _cells = new ArrayList<IconCell>();
	private boolean _loading = false;

	public static void serve(String mediaCode, IconContent... contents) {
		sServed.put(mediaCode, Arrays.asList(contents));
	}

	public IconLoader(String mediaCode, Context context) {
		_mediaCode = mediaCode;
	}

	/** Nothing is refreshed here: contents are handed once, when loading starts. */
	public void setRefreshInterval(int seconds) {
	}

	public void setURLOpener(URLOpener urlOpener) {
		_urlOpener = urlOpener;
	}

	public void startLoading() {
		_loading = true;
		List<IconContent> contents = sServed.get(_mediaCode);
		for (int i = 0; contents != null && i < contents.size() && i < _cells.size(); i++) {
			_cells.get(i).setIconContent(contents.get(i));
		}
	}

	public void stopLoading() {
		_loading = false;
	}

	public boolean isLoading() {
		return _loading;
	}

	void addCell(IconCell cell) {
		_cells.add(cell);
	}

	void open(String url) {
		_urlOpener.openURL(url);
	}
}
