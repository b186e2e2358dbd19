package jp.maru.mrd;

/** Stand-in for the icon ad SDK's content, which can't be had here: a served app's title and URL. */
public class IconContent {
	private final String _title;
	final String url;

	public IconContent(String title, String url) {
		_title = title;
		this.url = url;
	}

	public String getTitle() {
		return _title;
	}
}
