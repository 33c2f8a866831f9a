/*
 * Verifies what the application's onCreate has already done by the time a Robolectric test body
 * runs. It checks for a log file under external storage named by the current dd-MM-yy date and
 * holding its own path, loaded typefaces, an initialised ImageLoader and a queryable database. It
 * also checks for an uncaught-exception handler that writes the thread name and message to that
 * log and then passes the exception on.
 */
package com.syririx.gadgetsecure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syririx.gadgetsecure.database.MasterDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start: PlaySureApplication.onCreate as the system runs it before the first activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobsTest {

	@Test
	public void startPlantsTheDailyLogLoadsFontsImagesAndDatabaseAndLogsUncaughtExceptionsBeforeHandingThemOn() throws Exception {
		// The name comes from the clock at test time, so it matches only if onCreate ran on the
		// same day.
		File log = new File(Environment.getExternalStorageDirectory(), "SyririxGadgetSecure/Logs/"
				+ new SimpleDateFormat("dd-MM-yy").format(new Date()) + ".txt");
		assertTrue(log.getPath(), log.isFile());
		assertTrue(read(log).contains("onCreate: File path->" + log.getAbsolutePath()));

		assertNotNull(PlaySureApplication.dinMediumTypeface);
		assertNotNull(PlaySureApplication.robotoThinTypeface);
		assertTrue(ImageLoader.getInstance().isInited());
		assertNotNull(MasterDatabase.getInstance().queryRecords(false, "DownloadItem", null, null, null, null, null, null, null));

		// A real thread's uncaught throw reaches the default handler that onCreate installed; join
		// returns only after that handler has finished, so the log can be read at once.
		Thread failing = new Thread(() -> {
			throw new IllegalStateException("worker broke");
		}, "worker-7");
		failing.start();
		failing.join();
		String text = read(log);
		assertTrue(text, text.contains("thread->worker-7Exception was: worker broke"));

		// The handler set before the app's own gets the exception next, as the system's ends the process.
		Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		// The logger is built while the recording handler is the default, so the recording handler
		// is the one it passes exceptions on to; restoring the app's handler afterwards keeps
		// later code unaffected.
		UncaughtExceptionLogger logger = new UncaughtExceptionLogger((PlaySureApplication) RuntimeEnvironment.getApplication());
		Thread.setDefaultUncaughtExceptionHandler(appHandler);
		IllegalStateException failure = new IllegalStateException("main broke");
		logger.uncaughtException(Thread.currentThread(), failure);
		assertEquals(List.of(failure), handedOn);
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
