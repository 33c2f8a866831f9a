/*
 * Checks that a planted FileLogTree writes logged lines to its file as level letter, tag and
 * message, and that pruneOldLogs deletes older files in the log directory. The old file is
 * backdated, pruned, then the tree is planted in Logger and two lines are logged; the file's text
 * and the old file's absence are checked. The tree is unplanted after the test.
 */
package logging;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoggerTest {

	@After
	public void unplant() {
		// Planting null after the test stops later tests writing to this temporary file.
		Logger.plant(null);
	}

	@Test
	public void loggedLineReachesThePlantedFileAndOldLogsArePruned() throws Exception {
		File dir = Files.createTempDirectory("logs").toFile();
		File old = new File(dir, "01-01-20.txt");
		Files.write(old.toPath(), "old".getBytes(StandardCharsets.UTF_8));
		// Backdated three days so it is older than the limit passed to pruneOldLogs below.
		old.setLastModified(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000);
		// Not created here; the tree is expected to create it on the first logged line.
		File today = new File(dir, "15-12-26.txt");

		FileLogTree tree = new FileLogTree("SyririxGadgetSecure", today.getPath());
		tree.pruneOldLogs(dir.getPath() + File.separator, 1L, ".txt");
		Logger.plant(tree);
		Logger.log(Log.INFO, "started");
		// A null message is written as the text null, not skipped, as the second assertion checks.
		Logger.log(Log.ERROR, null);

		String text = new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("I/SyririxGadgetSecure: started"));
		assertTrue(text, text.contains("E/SyririxGadgetSecure: null"));
		assertTrue(!old.exists());
	}
}
