package jp.maru.scorecenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the score center server, which can't be had here: it keeps the scores posted to
 * each board, in order, and whether show() was asked.
 */
public class ScoreCenter {
	private static ScoreCenter sInstance = null;

	public final Map<String, List<String>> scores = new HashMap<String, List<String>>();
	public boolean shown = false;

	public static ScoreCenter getInstance() {
		if (sInstance == null) {
			sInstance = new ScoreCenter();
		}
		return sInstance;
	}

	public void postScore(String board, String score) {
		if (!scores.containsKey(board)) {
			scores.put(board, new ArrayList<String>());
		}
		scores.get(board).add(score);
	}

	public void show() {
		shown = true;
	}
}
