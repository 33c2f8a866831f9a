/*
 * One lazily created instance holds the dialog and the last screen. Every public method routes its
 * work through runOnMain, so both fields change only on the main thread.
 */
package com.syririx.gadgetsecure.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's one progress indicator. show(Context) puts it up over that screen (taking down any
 * earlier one first), show() puts it up again over the last screen given, and hide() and dismiss()
 * both take it down; taking it down when none shows does nothing. Every call may come from any
 * thread: the work is done on the main thread.
 */
public class LoadingIndicator {

	private static LoadingIndicator instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ProgressDialog dialog;
	private Context lastContext;

	private LoadingIndicator() {
	}

	public static synchronized LoadingIndicator getInstance() {
		if (instance == null) {
			instance = new LoadingIndicator();
		}
		return instance;
	}

	public void show(final Context context) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				lastContext = context;
				removeDialog();
				// lastContext is already set here, so a later show() retries this finishing
				// activity and returns the same way.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				dialog = new ProgressDialog(context);
				// Back cannot close it, so each show must be matched by hide() or dismiss().
				dialog.setCancelable(false);
				dialog.show();
			}
		});
	}

	public void show() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Does nothing when no screen was ever given or a dialog is still up; e.g. a
				// second show() while one shows adds none.
				if (lastContext != null && (dialog == null || !dialog.isShowing())) {
					show(lastContext);
				}
			}
		});
	}

	public void hide() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				removeDialog();
			}
		});
	}

	public void dismiss() {
		hide();
	}

	private void removeDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (IllegalArgumentException e) {
					// The window of a screen already gone; the dialog went with it.
				}
			}
			dialog = null;
		}
	}

	private void runOnMain(Runnable task) {
		// On the main thread the work runs before the call returns; from other threads, posted
		// tasks run in the order they were posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			mainHandler.post(task);
		}
	}
}
