/*
 * Runs the app details screen through download, install, open, update, cancel and uninstall, with
 * Robolectric shadows standing in for the platform. Download requests get their status and byte
 * counts set by hand, packages are added to or removed from the package manager, and package
 * broadcasts are sent to the app. The screen polls the download on the main looper about once a
 * second, so host advances the looper clock to make each new status visible. awaitOffMain waits
 * for the app's worker threads without running the looper. Every screen opened is recorded and
 * left in the @After.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.database.DownloadItemDao;
import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.presentation.activities.AppDetailsActivity;

import backend.BackendStub;
import host.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * App details, download, install, open, update, uninstall and cancel, with the host's download
 * manager, package manager and package broadcasts driven through Robolectric's shadows. The JDK's
 * TLS reaches the stand-in's https host (NotifyAppInstallation); Conscrypt's handshake with it is
 * reset.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppDetailsJobsTest {

	/**
	 * The application context used for the shadows, the broadcasts and the screens' intents.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the DownloadManager, set again before each test; the tests read their first
	 * enqueued download as id 0 and the second as id 1.
	 */
	private ShadowDownloadManager downloads;

	@Before
	public void user() throws Exception {
		AppTestSupport.registeredUser("apps");
		// Mounted external storage is the default for every test; the no-SD-card test overrides it
		// before opening the screen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private final List<Activity> opened = new ArrayList<>();

	/** The host ends this test's screens, as leaving them would: their listeners go with them. */
	@After
	public void leave() {
		opened.forEach(Host::leave);
	}

	/** The details screen as the grid opens it, once the app's details are shown. */
	private Activity open(int appId) {
		// The category travels in AppInfo fields, as in AppListJobsTest: version code holds the
		// id, package name the title, and version name and icon URL the two colours.
		AppInfo games = new AppInfo();
		games.setVersionCode(1);
		games.setPackageName("Games");
		games.setVersionName("#E53935");
		games.setIconUrl("#FFFFFF");
		Activity screen = Host.start(new Intent(app, AppDetailsActivity.class).putExtra("appId", appId).putExtra("CategoryInfo", games));
		opened.add(screen);
		// The details load asynchronously; a non-empty app name means the answer has been bound to
		// the views.
		assertTrue(Host.idleUntil(() -> text(screen, R.id.tvAppName).length() > 0, 10000));
		return screen;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).isShown();
	}

	/** Waits for the app's worker threads alone: the main thread (and so the download poll) stays still. */
	private static void awaitOffMain(BooleanSupplier condition) throws InterruptedException {
		// Sleeps in real time in 20 ms steps for up to 10 s without idling the main looper, so no
		// download poll runs and the download state stays where host left it.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Checks the condition once more after the loop, so a timeout fails with its final value.
		assertTrue(condition.getAsBoolean());
	}

	/** The host's download manager moves the download on; the next poll, a second later, reads it. */
	private void host(long id, int status, long soFar, long total) {
		// getRequest returns the platform request, and Shadow.extract gives its shadow, whose
		// status and sizes the screen's query reads back.
		ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(id));
		request.setStatus(status);
		request.setBytesSoFar(soFar);
		request.setTotalSize(total);
		// Advancing the main looper by 1000 ms lets the screen's next poll run and pick up the
		// values just set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	/** Clicks download (or update) and waits for the download manager to get the APK's URL. */
	private void download(Activity screen, int button, int requests) throws InterruptedException {
		screen.findViewById(button).performClick();
		// getRequestCount counts every download enqueued in the test, so a second download waits
		// for 2.
		awaitOffMain(() -> downloads.getRequestCount() == requests);
	}

	private void install(String packageName, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Besides installing the package, registers a launcher activity for it so that a launch
		// intent for the package resolves when Open is pressed.
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	private void broadcast(String action, String packageName) {
		// The package: URI carries the name the way the platform's package broadcasts do, and
		// idling delivers it to the app's receivers.
		app.sendBroadcast(new Intent(action, Uri.fromParts("package", packageName, null)));
		Host.idle();
	}

	@Test
	public void downloadInstallAndOpenAnApp() throws Exception {
		Activity screen = open(101);
		assertEquals("Block Puzzle", text(screen, R.id.tvAppName));
		assertEquals("Fit the falling blocks into full rows.", text(screen, R.id.tvAppDescriptionText));
		assertEquals("2.1", text(screen, R.id.tvAppAdditionalInfoText));
		assertTrue(shown(screen, R.id.imgDownload));

		download(screen, R.id.imgDownload, 1);
		// 1572864 of 3145728 bytes is half, shown as 50 %, and at 1048576 bytes per MB as 1.5 MB/3
		// MB.
		host(0, DownloadManager.STATUS_RUNNING, 1572864, 3145728);
		assertTrue(Host.idleUntil(() -> shown(screen, R.id.pbDownload), 5000));
		assertEquals("50 %", text(screen, R.id.tvProgressPercent));
		assertEquals("1.5 MB/3 MB", text(screen, R.id.tvProgressStatus));

		host(0, DownloadManager.STATUS_SUCCESSFUL, 3145728, 3145728);
		// A successful download makes the screen start the installer on the downloaded file.
		Intent installer = Host.nextStarted(1000);
		assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());

		// The installer covers the screen while it adds the package, then answers.
		Host.pause(screen);
		install("org.example.blockpuzzle", "2.1");
		broadcast(Intent.ACTION_PACKAGE_ADDED, "org.example.blockpuzzle");
		// The install report reaches the backend under the user's auth key; the test waits until
		// the backend has recorded app 101 for that key.
		String user = BackendStub.authKeys().get(0);
		awaitOffMain(() -> BackendStub.installs(user).contains(101L));
		// The installer's result is delivered while the screen is paused and before it resumes,
		// the order the platform uses.
		shadowOf(screen).receiveResult(installer, Activity.RESULT_OK, new Intent());
		Host.resume(screen);
		// After resuming, the screen checks the installed package again and switches to Open and
		// Uninstall.
		assertTrue(Host.idleUntil(() -> shown(screen, R.id.btnOpen), 10000));
		assertEquals("Open", text(screen, R.id.btnOpen));
		assertTrue(shown(screen, R.id.btnUninstall));

		screen.findViewById(R.id.btnOpen).performClick();
		Intent launched = Host.nextStarted(1000);
		assertEquals("org.example.blockpuzzle", launched.getComponent().getPackageName());
	}

	@Test
	public void updateCancelAndUninstallAnInstalledApp() throws Exception {
		// The package is installed at 1.0 before the screen opens, so the main button offers
		// Update instead of Open.
		install("org.example.streetracer", "1.0");
		Activity screen = open(102);
		assertTrue(Host.idleUntil(() -> shown(screen, R.id.btnOpen), 5000));
		assertEquals("Update", text(screen, R.id.btnOpen));

		download(screen, R.id.btnOpen, 1);
		host(0, DownloadManager.STATUS_RUNNING, 512, 2048);
		assertTrue(Host.idleUntil(() -> shown(screen, R.id.pbDownload), 5000));
		// 512 of 2048 bytes is 25 %.
		assertEquals("25 %", text(screen, R.id.tvProgressPercent));
		screen.findViewById(R.id.imgCancelDownload).performClick();
		Host.idle();
		// Cancel removes the request from the download manager, and DownloadItemDao keeps -1 as
		// the item's download id.
		assertNull(downloads.getRequest(0));
		assertTrue(shown(screen, R.id.btnOpen) && shown(screen, R.id.btnUninstall));
		assertEquals(-1, new DownloadItemDao().getDownloadItemById(102).getDownloadId());

		screen.findViewById(R.id.btnUninstall).performClick();
		Intent delete = Host.nextStarted(1000);
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:org.example.streetracer", delete.getDataString());
		// No real uninstall runs: the package is taken out of the shadow and the removal broadcast
		// is sent, after which the screen offers download again.
		shadowOf(app.getPackageManager()).removePackage("org.example.streetracer");
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "org.example.streetracer");
		assertTrue(Host.idleUntil(() -> shown(screen, R.id.imgDownload), 5000));
		assertTrue(!shown(screen, R.id.btnOpen));
	}

	@Test
	public void failedPausedAndStillPendingDownloads() throws Exception {
		Activity screen = open(103);
		download(screen, R.id.imgDownload, 1);
		// A paused download still shows progress: 1024 of 4096 bytes is 25 %.
		host(0, DownloadManager.STATUS_PAUSED, 1024, 4096);
		assertTrue(Host.idleUntil(() -> shown(screen, R.id.pbDownload), 5000));
		assertEquals("25 %", text(screen, R.id.tvProgressPercent));
		// A failed download hides the progress and brings back the download button.
		host(0, DownloadManager.STATUS_FAILED, 0, 4096);
		assertTrue(Host.idleUntil(() -> shown(screen, R.id.imgDownload), 5000));

		// Pending when the user leaves and comes back: the screen waits, then follows it again.
		download(screen, R.id.imgDownload, 2);
		// The second download is request id 1; pending with no sizes yields the waiting message
		// instead of a percentage.
		host(1, DownloadManager.STATUS_PENDING, 0, 0);
		// Pausing and resuming makes the screen pick up the pending download again when it comes
		// back.
		Host.pause(screen);
		Host.resume(screen);
		assertTrue(Host.idleUntil(() -> text(screen, R.id.tvProgressStatus).equals(screen.getString(R.string.msg_waiting_for_download)), 10000));
		// 2048 of 4096 bytes is 50 %.
		host(1, DownloadManager.STATUS_RUNNING, 2048, 4096);
		assertTrue(Host.idleUntil(() -> text(screen, R.id.tvProgressPercent).equals("50 %"), 5000));
	}

	@Test
	public void noSdCardSendsNothingAndADirectLinkOpensTheBrowser() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Activity screen = open(101);
		screen.findViewById(R.id.imgDownload).performClick();
		// Without mounted storage, the click only shows this toast.
		assertEquals("Sorry!! Cannot proceed . Sd card not present", ShadowToast.getTextOfLatestToast());
		// Idles for 500 ms with a condition that is never true, giving any late request time to
		// appear before the count is read.
		Host.idleUntil(() -> false, 500);
		assertEquals(0, downloads.getRequestCount());

		// The first screen is paused, as it would be under the second one.
		Host.pause(screen);
		Activity promoted = open(201);
		assertTrue(Host.idleUntil(() -> shown(promoted, R.id.imgDownload), 5000));
		promoted.findViewById(R.id.imgDownload).performClick();
		// App 201 is a direct link, so its download button opens the browser with a view intent
		// instead of enqueuing a download.
		Intent browser = Host.nextStarted(1000);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://portal.coupons.example/promo/201", browser.getDataString());
	}
}
