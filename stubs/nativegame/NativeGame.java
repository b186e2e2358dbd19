package nativegame;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's native code, which the engine loads on a device and which can't be had
 * here: the shadows beside this class answer the project's native methods, and every callback is
 * recorded here in order with its argument, for the example to print and the tests to read.
 */
public class NativeGame {
	public static final List<String> callbacks = new ArrayList<String>();

	static void record(String callback) {
		callbacks.add(callback);
	}
}
