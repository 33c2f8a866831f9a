/*
 * write opens the file in append mode for each line and closes it again, and is synchronized, so
 * threads sharing one instance never mix their lines; pruneOldLogs removes old files beside it but
 * never the file in use.
 */
package logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends the logged lines to one file, each with its time, priority and tag.
 */
public class FileLogTree {

	private static final String PRIORITIES = "??VDIWEA";

	private final String tag;
	private final String filePath;

	public FileLogTree(String tag, String filePath) {
		this.tag = tag;
		this.filePath = filePath;
	}

	/** Deletes the files of the folder with that ending last written more than the given days ago. */
	public void pruneOldLogs(String directory, long days, String extension) {
		File[] files = new File(directory).listFiles();
		if (files == null) {
			return;
		}
		// Example: days = 7 gives 7 × 86,400,000 = 604,800,000 ms before now.
		long oldest = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
		for (File file : files) {
			if (file.getName().endsWith(extension) && file.lastModified() < oldest
					&& !file.getAbsolutePath().equals(new File(filePath).getAbsolutePath())) {
				file.delete();
			}
		}
	}

	synchronized void write(int priority, String message) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		// Priority is an index into PRIORITIES, e.g. 6 gives 'E'; 0, 1 and any value out of range
		// give '?'.
		char level = priority >= 0 && priority < PRIORITIES.length() ? PRIORITIES.charAt(priority) : '?';
		try (Writer writer = new FileWriter(filePath, true)) {
			writer.write(time + " " + level + "/" + tag + ": " + message + "\n");
		} catch (IOException ignored) {
			// a log that cannot be written is left out
		}
	}
}
