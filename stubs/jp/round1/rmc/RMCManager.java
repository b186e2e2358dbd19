package jp.round1.rmc;

/**
 * Stand-in for the Round1 campaign server, which can't be had here: it answers from its own state.
 * rmc_app_init registers the app; check, start and end are accepted only for that app and only
 * after the step before them, and end keeps the score. Accepted calls answer OK, the others
 * REFUSED; rmc_get_message describes the last answer.
 */
public class RMCManager {
	public static final int OK = 0;
	public static final int REFUSED = -1;

	private static final int NONE = 0;
	private static final int INITIALIZED = 1;
	private static final int CHECKED = 2;
	private static final int STARTED = 3;

	private static RMCManager sInstance = null;

	private String _appId = null;
	private int _step = NONE;
	private String _message = "no call yet";
	public String lastScore = null;

	public static RMCManager getInstance() {
		if (sInstance == null) {
			sInstance = new RMCManager();
		}
		return sInstance;
	}

	public int rmc_app_init(String url, String appId, String version, String name) {
		_appId = appId;
		_step = INITIALIZED;
		return answer(OK, "init: " + name + " " + version + " registered as " + appId);
	}

	public int rmc_app_check(String url, String appId) {
		return step(appId, _step >= INITIALIZED, CHECKED, "check");
	}

	public int rmc_app_start(String url, String appId) {
		return step(appId, _step == CHECKED, STARTED, "start");
	}

	public int rmc_app_end(String url, String appId, String score) {
		int result = step(appId, _step == STARTED, INITIALIZED, "end");
		if (result == OK) {
			lastScore = score;
			_message = "end: score " + score + " accepted";
		}
		return result;
	}

	public String rmc_get_message() {
		return _message;
	}

	private int step(String appId, boolean inOrder, int next, String call) {
		if (_appId == null || !_appId.equals(appId)) {
			return answer(REFUSED, call + ": app " + appId + " is not registered");
		}
		if (!inOrder) {
			return answer(REFUSED, call + ": refused, out of order");
		}
		_step = next;
		return answer(OK, call + ": accepted");
	}

	private int answer(int code, String message) {
		_message = message;
		return code;
	}
}
