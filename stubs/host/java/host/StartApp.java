package host;

import android.app.Activity;

import backend.BackendStub;

import com.syririx.gadgetsecure.presentation.activities.SplashScreenActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device would: the backend stand-in on this machine, then the launcher
 * activity under Robolectric, run to the first screen that waits for the user; prints that
 * screen's texts and writes a PNG of it to target/start-screen.png.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendStub.start();
		// A screen counts as waiting once it starts nothing within 2000 ms; a device sets no such
		// limit.
		Activity screen = Host.runToWaitingScreen(Host.launch(SplashScreenActivity.class), 2000);
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : Host.texts(screen)) {
			System.out.println("  " + text);
		}
		File png = Host.screenshot(screen, new File("target/start-screen.png"));
		System.out.println("Picture: " + png.getAbsolutePath());
	}
}
