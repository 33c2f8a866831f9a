/*
 * Sends every log line to logcat under one fixed tag and, once plant has stored a file tree,
 * writes it to that tree as well; a null message is logged as the text null.
 */
package logging;

import android.util.Log;

/**
 * The app's log: each line goes to logcat and, once a {@link FileLogTree} is planted, to its file.
 * Logging never throws to its caller.
 */
public final class Logger {

	private static final String TAG = "SyririxGadgetSecure";

	private static volatile FileLogTree tree;

	private Logger() {
	}

	public static void plant(FileLogTree fileTree) {
		tree = fileTree;
	}

	public static void log(int priority, String message) {
		String line = String.valueOf(message);
		try {
			Log.println(priority, TAG, line);
		} catch (RuntimeException ignored) {
			// logcat is not there in every host
		}
		// The volatile field is read once, so a concurrent plant cannot swap the tree between the
		// null check and the write.
		FileLogTree fileTree = tree;
		if (fileTree != null) {
			fileTree.write(priority, line);
		}
	}
}
