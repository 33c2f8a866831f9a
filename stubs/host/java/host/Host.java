package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Stands in for the device that hosts the app: under Robolectric it launches an activity as the
 * launcher does, brings up each activity that the app starts, runs the main thread while the
 * app's worker threads answer, and reads or draws what a screen shows.
 */
public final class Host {

	private Host() {
	}

	/** Launches the activity as the launcher does and brings it up to resumed. */
	public static Activity launch(Class<? extends Activity> activityClass) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), activityClass);
		return start(intent);
	}

	/** Brings up the activity of this intent, as the system does for a started activity. */
	public static Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Pauses the activity, as the system does when another screen covers it. */
	public static void pause(Activity activity) {
		instrumentation().callActivityOnPause(activity);
	}

	/** Resumes a paused activity, as the system does when it shows again. */
	public static void resume(Activity activity) {
		instrumentation().callActivityOnResume(activity);
	}

	/** Pauses and destroys the activity, as leaving it does, then runs what that posted. */
	public static void leave(Activity activity) {
		pause(activity);
		// Unlike the Android system, which calls onStop between onPause and onDestroy, this goes
		// straight from pause to destroy.
		instrumentation().callActivityOnDestroy(activity);
		idle();
	}

	private static Instrumentation instrumentation() {
		return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds, while worker threads go on; false on time-out. */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** The next activity that the app asked to start within the time, or null. */
	public static Intent nextStarted(long timeoutMillis) {
		Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMillis);
		return next[0];
	}

	/**
	 * Follows the app from the given activity through each activity it starts, until one starts
	 * none within the quiet time: that one waits for the user.
	 */
	public static Activity runToWaitingScreen(Activity first, long quietMillis) {
		Activity current = first;
		Intent next;
		while ((next = nextStarted(quietMillis)) != null) {
			// An intent with no component, such as an implicit one, ends the walk here, whereas
			// Android would resolve it to a matching activity.
			if (next.getComponent() == null) {
				break;
			}
			current = start(next);
		}
		return current;
	}

	/** The texts of the shown text views, buttons included, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file (real pixels in native graphics mode). */
	public static File screenshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		// When the window has no size yet, a fixed 480 by 800 is used instead of the display's
		// real size, and the view is measured and laid out to it.
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
