/*
 * One shared instance carries each download from queueing to install. startDownload queues the
 * file and stores the row as pending. resumeDownload binds a screen and starts a poll on the main
 * looper that rereads the DownloadManager row once a second, saving progress and status and
 * posting events until the download succeeds or fails. Success hands the file to the installer
 * through the screen, and the screen's result comes back through updateDownloadStatus. The
 * context, watched item, handler and receiver are shared by all these calls; releaseReceivers
 * clears the first two and leaves the receiver registered.
 */
package com.syririx.gadgetsecure.downloader;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.events.dispatch.CallbackRegistry;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.database.DownloadItemDao;
import com.syririx.gadgetsecure.model.DownloadItem;
import com.syririx.gadgetsecure.tracking.AnalyticsTracker;
import com.syririx.gadgetsecure.tracking.ProductEventListener;

import logging.Logger;

/**
 * Downloads app packages through the platform's DownloadManager, keeps each item in the
 * DownloadItem table (by app id) and hands a finished package to the installer. Progress, complete,
 * paused, cancelled, installed, uninstalled and failed go out on callback 101 as events 1, 2, 3,
 * 5, 6, 7 and 101, each with the DownloadItem.
 * Statuses: 1 downloading, 2 installing, 4 not installed, 5 paused, 6 downloaded, 7 pending.
 */
public class AppInstallChecker {

	private static AppInstallChecker instance;

	/**
	 * Milliseconds between two reads of the download's bytes while it runs.
	 */
	private static final long pollInterval = 1000L;

	/**
	 * Every read of a stored row goes through find and every write through save.
	 */
	private final DownloadItemDao dao = new DownloadItemDao();

	/**
	 * The activity that started or resumed the download, and the item the screen watches; both
	 * are kept until releaseReceivers.
	 */
	private Context context;
	private DownloadItem watchedItem;
	/**
	 * Created on the first watch and bound to the main looper, so polls and the events they post
	 * always run on the main thread, whatever thread called resumeDownload.
	 */
	private Handler handler;
	private BroadcastReceiver packageReceiver;
	/**
	 * The application the package receiver is registered with (one per process on a device).
	 */
	private Context receiverHost;
	/**
	 * Created on the first package-added broadcast and reused after that.
	 */
	private ProductEventListener productEventListener;

	/**
	 * A single Runnable is reused, so removeCallbacks(poller) cancels whichever poll is pending.
	 */
	private final Runnable poller = new Runnable() {
		@Override
		public void run() {
			pollDownload();
		}
	};

	private AppInstallChecker() {
	}

	/**
	 * Synchronized so two threads asking at the same time create only one instance.
	 */
	public static synchronized AppInstallChecker getInstance() {
		if (instance == null) {
			instance = new AppInstallChecker();
		}
		return instance;
	}

	/**
	 * Queues the item's URL with the DownloadManager and stores the item as pending with the new
	 * download id. Progress is followed once resumeDownload is called.
	 */
	public void startDownload(Context context, DownloadItem item) {
		Logger.log(Log.INFO, "AppInstallChecker startDownload " + item.getPackageName());
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(item.getUrl()));
		request.setTitle(item.getName());
		request.setDescription(item.getDescription());
		request.setMimeType("application/vnd.android.package-archive");
		// The file is named after the package plus ".apk", in the app's own external Downloads
		// folder.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, item.getPackageName() + ".apk");
		long downloadId = getDownloadManager().enqueue(request);
		// The long id is cast to int to fit DownloadItem, and the item's local path is kept.
		// Nothing is watched or polled until resumeDownload.
		save(copy(item, item.getLocalPath(), 0, 7, (int) downloadId));
	}

	/**
	 * Starts hearing package changes and following the item's download on the main thread.
	 */
	public void resumeDownload(Context context, DownloadItem item) {
		Logger.log(Log.INFO, "AppInstallChecker resumeDownload " + item.getPackageName());
		watch(context, item);
		// Removing a pending poll first keeps a single chain; calling resumeDownload twice would
		// otherwise start two chains that each reschedule themselves every second.
		handler.removeCallbacks(poller);
		handler.post(poller);
	}

	/**
	 * Clears the stored progress and status of the item, keeping its download id.
	 */
	public void resetDownload(DownloadItem item) {
		DownloadItem stored = find(item);
		save(copy(stored, stored.getLocalPath(), 0, 4, stored.getDownloadId()));
	}

	public void cancelDownload(DownloadItem item) {
		DownloadItem stored = find(item);
		Logger.log(Log.INFO, "AppInstallChecker cancelDownload " + stored.getDownloadId());
		// The handler is null when nothing has ever been watched.
		if (handler != null) {
			handler.removeCallbacks(poller);
		}
		// A negative id means nothing is queued, as after an earlier cancel.
		if (stored.getDownloadId() >= 0) {
			getDownloadManager().remove(stored.getDownloadId());
		}
		// Storing -1 makes later queries return null, so getDownloadStatus answers 4 for this
		// item.
		DownloadItem cancelled = copy(stored, stored.getLocalPath(), 0, 4, -1);
		save(cancelled);
		CallbackRegistry.getInstance().getCallback(101).onResult(5, cancelled);
	}

	/**
	 * The DownloadManager's state of the item's download: 1, 5, 6 or 7, and 4 when there is none or
	 * it failed.
	 */
	public int getDownloadStatus(DownloadItem item) {
		// The download id comes from the stored row when one exists, not from the possibly older
		// item passed in.
		Cursor c = queryDownload(find(item));
		int status = 4;
		if (c != null) {
			if (c.moveToFirst()) {
				// For example, DownloadManager.STATUS_RUNNING becomes 1 through toStatus.
				status = toStatus(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
			}
			// The cursor is closed whether or not it held a row.
			c.close();
		}
		return status;
	}

	/**
	 * The stored status, 2 once the installer has accepted the package.
	 */
	public int getInstallStatus(DownloadItem item) {
		// When no row is stored, find returns the item itself, so this is then the caller's own
		// status.
		return find(item).getCurrentStatus();
	}

	public void updateDownloadStatus(long downloadId, int status) {
		// The id is cast to int to match the stored ids; an id with no stored row is ignored.
		DownloadItem stored = dao.getDownloadItemByDownloadId((int) downloadId);
		if (stored != null) {
			// Only the status changes; path, progress and download id stay as stored.
			save(copy(stored, stored.getLocalPath(), stored.getDownloadProgress(), status, stored.getDownloadId()));
		}
	}

	public long getTotalBytes(DownloadItem item) {
		// readBytes gives 0 when the item has no download or the DownloadManager has no row for
		// it.
		return readBytes(item, DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
	}

	public long getDownloadedBytes(DownloadItem item) {
		return readBytes(item, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
	}

	public boolean isAppInstalled(Context context, String packageName) {
		try {
			// PackageManager reports a missing package by throwing NameNotFoundException, which is
			// taken as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when the package is installed with a version name other than the one offered.
	 */
	public boolean isUpdateAvailable(Context context, String packageName, String versionName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// A null offered version, or a package that is not installed, gives false.
			return versionName != null && !versionName.equals(info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean isSdCardPresent() {
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY and every other state give
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Opens the platform's uninstall screen for the item's package; its removal is reported as
	 * event 7.
	 */
	public void uninstallApp(Context context, DownloadItem item, int appId) {
		// appId is only logged; the package comes from the item.
		Logger.log(Log.INFO, "AppInstallChecker uninstallApp " + appId);
		// Watching first makes sure the receiver is registered before the uninstall screen
		// appears.
		watch(context, item);
		context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.getPackageName())));
	}

	/**
	 * Stops following the download and lets go of the activity. Package changes are still heard
	 * on the application context: the installer and the uninstall screen cover (and pause) the
	 * screen while the package is added or removed.
	 */
	public void releaseReceivers() {
		if (handler != null) {
			handler.removeCallbacks(poller);
		}
		context = null;
		watchedItem = null;
	}

	private void watch(Context context, DownloadItem item) {
		this.context = context;
		watchedItem = item;
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		// The application context is compared by reference, so a second receiver is registered
		// only when there is none yet or the application object differs.
		if (packageReceiver == null || receiverHost != context.getApplicationContext()) {
			receiverHost = context.getApplicationContext();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addDataScheme("package");
			packageReceiver = new PackageReceiver();
			// Registering on the application context lets the receiver outlive the activity stored
			// in context.
			context.getApplicationContext().registerReceiver(packageReceiver, filter);
		}
	}

	/**
	 * One read of the watched download: progress while it runs, then complete (and the installer),
	 * paused or failed.
	 */
	private void pollDownload() {
		// releaseReceivers nulls the watched item, which makes any poll still queued end here.
		if (watchedItem == null) {
			return;
		}
		DownloadItem stored = find(watchedItem);
		Cursor c = queryDownload(stored);
		// No download id ends the chain, because nothing is rescheduled on this path.
		if (c == null) {
			return;
		}
		// An empty cursor, such as after the download was removed from the DownloadManager, also
		// ends the chain.
		if (!c.moveToFirst()) {
			c.close();
			return;
		}
		int status = toStatus(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
		long total = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
		long soFar = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
		String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
		// The cursor is closed before any listener runs, so it is never held during event
		// delivery.
		c.close();
		// The product is taken in long before dividing; for example 512 of 2048 bytes gives 25,
		// and a total of zero or less gives 0.
		int progress = total > 0 ? (int) (soFar * 100 / total) : 0;

		switch (status) {
			case 6: {
				// The DownloadManager's local URI replaces the stored path, and progress is set to
				// 100.
				DownloadItem done = copy(stored, localUri, 100, 6, stored.getDownloadId());
				save(done);
				CallbackRegistry.getInstance().getCallback(101).onResult(2, done);
				// The event is posted before the installer opens; neither the success nor the
				// failure branch reschedules the poll.
				openInstaller(done);
				break;
			}
			case 4: {
				// A failed download keeps its id but resets progress to 0.
				DownloadItem failed = copy(stored, stored.getLocalPath(), 0, 4, stored.getDownloadId());
				save(failed);
				CallbackRegistry.getInstance().getCallback(101).onResult(101, failed);
				break;
			}
			default: {
				// Statuses 1, 5 and 7 land here and are saved with the new progress; pending (7)
				// posts no event.
				DownloadItem running = copy(stored, stored.getLocalPath(), progress, status, stored.getDownloadId());
				save(running);
				if (status == 1) {
					CallbackRegistry.getInstance().getCallback(101).onResult(1, running);
				} else if (status == 5) {
					CallbackRegistry.getInstance().getCallback(101).onResult(3, running);
				}
				// Only this branch reschedules, so polling goes on while the download is pending,
				// running or paused.
				handler.postDelayed(poller, pollInterval);
				break;
			}
		}
	}

	/**
	 * The installer answers with request code 1 to the screen's fragment, which carries the
	 * "downloadID" extra on to updateDownloadStatus.
	 */
	private void openInstaller(DownloadItem item) {
		Uri apkUri = getDownloadManager().getUriForDownloadedFile(item.getDownloadId());
		Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the content URI of the downloaded file.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// EXTRA_RETURN_RESULT asks the installer to report its result back to the caller.
		intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
		intent.putExtra("downloadID", (long) item.getDownloadId());
		// The context must be a FragmentActivity for this cast; the activity itself starts the
		// installer when the fragment is absent.
		Fragment fragment = ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.toolbar_mainFragment2);
		if (fragment != null) {
			fragment.startActivityForResult(intent, 1);
		} else {
			((Activity) context).startActivityForResult(intent, 1);
		}
	}

	/**
	 * Reads one long column of the download's row, or gives 0 when there is no download or no row.
	 */
	private long readBytes(DownloadItem item, String column) {
		Cursor c = queryDownload(find(item));
		long bytes = 0;
		if (c != null) {
			if (c.moveToFirst()) {
				bytes = c.getLong(c.getColumnIndex(column));
			}
			c.close();
		}
		return bytes;
	}

	/**
	 * Null when the item has no download.
	 */
	private Cursor queryDownload(DownloadItem item) {
		// Cancelled items store -1, which lands here.
		if (item.getDownloadId() < 0) {
			return null;
		}
		return getDownloadManager().query(new DownloadManager.Query().setFilterById(item.getDownloadId()));
	}

	/**
	 * Maps DownloadManager states to the app's own codes; STATUS_FAILED and any unknown value
	 * become 4.
	 */
	private static int toStatus(int managerStatus) {
		switch (managerStatus) {
			case DownloadManager.STATUS_PENDING:
				return 7;
			case DownloadManager.STATUS_RUNNING:
				return 1;
			case DownloadManager.STATUS_PAUSED:
				return 5;
			case DownloadManager.STATUS_SUCCESSFUL:
				return 6;
			default:
				return 4;
		}
	}

	private DownloadManager getDownloadManager() {
		// The application context is used, so this works even after the activity has been
		// released.
		return (DownloadManager) PlaySureApplication.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**
	 * The stored row for the item's app id, or the item itself when none is stored.
	 */
	private DownloadItem find(DownloadItem item) {
		DownloadItem stored = dao.getDownloadItemById(item.getId());
		return stored != null ? stored : item;
	}

	private void save(DownloadItem item) {
		// When updateItem returns zero or less, the row is inserted instead.
		if (dao.updateItem(item) <= 0) {
			dao.insertItem(item);
		}
	}

	/**
	 * Builds a new item with every field copied from the given one except path, progress, status
	 * and download id; the given item is left unchanged.
	 */
	private static DownloadItem copy(DownloadItem item, String localPath, int progress, int status, int downloadId) {
		return new DownloadItem(item.getId(), item.getName(), item.getDescription(), item.getUrl(),
				item.getPackageName(), item.getVersionName(), item.getUseLink(), localPath, progress,
				item.getType(), status, downloadId);
	}

	/**
	 * Hears the package of a stored item, or of the watched one, being added (reported to the
	 * backend, event 6) or removed (event 7).
	 */
	private class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			// The broadcast's data is a package: URI, whose scheme-specific part is the package
			// name.
			String packageName = intent.getData().getSchemeSpecificPart();
			DownloadItem item = dao.getDownloadItemByPackageName(packageName);
			// The watched item covers a package whose row is not stored; packages unknown to both
			// are ignored.
			if (item == null && watchedItem != null && packageName.equals(watchedItem.getPackageName())) {
				item = watchedItem;
			}
			if (item == null) {
				return;
			}
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				Logger.log(Log.INFO, "AppInstallChecker package added " + packageName);
				if (productEventListener == null) {
					productEventListener = new ProductEventListener();
				}
				productEventListener.handleAppInstalled(packageName);
				CallbackRegistry.getInstance().getCallback(101).onResult(6, item);
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				Logger.log(Log.INFO, "AppInstallChecker package removed " + packageName);
				// The app id is turned into a string by appending an empty string.
				AnalyticsTracker.getInstance().trackApplicationUninstalled(item.getAppId() + "", item.getName());
				CallbackRegistry.getInstance().getCallback(101).onResult(7, item);
			}
		}
	}
}
