/*
 * Drives the certificate screen for a registered insurance user. The web view must load the page
 * keyed by the encoded coupon code. The download button must queue exactly one DownloadManager
 * request that writes a fixed PDF under external storage, and the email button must pass that file
 * to a share chooser. The second test covers the failure paths: emailing before the file exists,
 * downloading with no active network, and the offline layout with its retry button and back icon.
 * Both tests delete the saved file first, because its presence decides whether emailing goes
 * ahead.
 */
package com.syririx.gadgetsecure.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CryptoUtils;
import com.syririx.gadgetsecure.util.CustomDialog;

import host.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** My certificate: the page for the stored coupon code, its download and its email. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CertificateJobsTest {

	/**
	 * Starts the certificate activity through the shared test host and returns it, so each test
	 * works on a live screen.
	 */
	private static Activity openCertificate() {
		return Host.start(new Intent(RuntimeEnvironment.getApplication(), MyCertificateActivity.class));
	}

	/**
	 * The download is expected to write here and the email to attach this file, so the path must
	 * match the destination the screen sets on its request.
	 */
	private static File savedCertificate() {
		return new File(new File(Environment.getExternalStorageDirectory(), "DeviceCover"), "Certificate.pdf");
	}

	/**
	 * Fails first if the latest dialog is not the app's CustomDialog, so that a different dialog
	 * cannot pass the message check.
	 */
	private static String dialogMessage() {
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString();
	}

	@Test
	public void certificateIsShownDownloadedAndEmailed() throws Exception {
		AppTestSupport.registeredUser("insurance");
		// A file left over from an earlier run would let the email step pass without any download.
		savedCertificate().delete();
		// Read after registration, so the encoded value matches the one the screen puts into both
		// the page address and the download address.
		String id = CryptoUtils.encode(PreferenceStore.getInstance().getCouponCode());
		Activity screen = openCertificate();
		assertEquals("My Certificate", ((TextView) screen.findViewById(R.id.tvHeader)).getText().toString());
		assertEquals("https://portal.certificates.example/InsuranceCrtificateHTML.aspx?Id=" + id + "&platformId=1",
				shadowOf((WebView) screen.findViewById(R.id.webCertificate)).getLastLoadedUrl());

		screen.findViewById(R.id.btnDownload).performClick();
		DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request is allowed, so a second click handler or a retry would fail here.
		assertEquals(1, shadowOf(manager).getRequestCount());
		// The shadow gives a request only by its id, so the id is taken from the first row of a
		// query over all downloads.
		Cursor queued = manager.query(new DownloadManager.Query());
		assertTrue(queued.moveToFirst());
		DownloadManager.Request request = shadowOf(manager).getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
		ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
		assertEquals(Uri.parse("https://portal.certificates.example/DownloadCertificate.aspx?Id=" + id), shadowRequest.getUri());
		assertEquals(Uri.fromFile(savedCertificate()), shadowRequest.getDestination());
		assertEquals("Downloading to DeviceCover/Certificate.pdf", ShadowToast.getTextOfLatestToast());

		// The download manager writes the file; the email then sends it.
		savedCertificate().getParentFile().mkdirs();
		// createNewFile returns false when the file already exists, so this also confirms that the
		// delete at the start took effect.
		assertTrue(savedCertificate().createNewFile());
		screen.findViewById(R.id.btnEmail).performClick();
		// The email button starts a chooser that wraps the send intent, and the send intent is
		// read back from EXTRA_INTENT.
		Intent chooser = Host.nextStarted(1000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("application/pdf", email.getType());
		// The comparison is by path, so the stream must be a file URI that points at the saved
		// certificate.
		assertEquals(savedCertificate(), new File(((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
		// Removed so that the next test starts without the file.
		savedCertificate().delete();
	}

	@Test
	public void emailWithoutDownloadAndOfflineShowErrors() throws Exception {
		AppTestSupport.registeredUser("insurance");
		// Without the file, the email button must show the download error and start nothing.
		savedCertificate().delete();
		Activity screen = openCertificate();
		screen.findViewById(R.id.btnEmail).performClick();
		assertEquals(screen.getString(R.string.download_certificate_error), dialogMessage());
		// A null result means no activity was started within the limit.
		assertEquals(null, Host.nextStarted(100));

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so that it can be restored before the retry.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the download button shows the no-network dialog and queues no
		// request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		screen.findViewById(R.id.btnDownload).performClick();
		assertEquals(screen.getString(R.string.network_not_available_error_text), dialogMessage());
		DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(manager).getRequestCount());

		// A screen opened while offline shows the no-connectivity panel and hides the disclaimer
		// area.
		Activity offline = openCertificate();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.rl_no_connectivity).getVisibility());
		assertEquals(View.GONE, offline.findViewById(R.id.rlDisclaimer).getVisibility());
		// Restoring the network before the retry lets the screen show the disclaimer area again
		// and load the page.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		offline.findViewById(R.id.btn_retry).performClick();
		assertEquals(View.VISIBLE, offline.findViewById(R.id.rlDisclaimer).getVisibility());
		assertNotNull(shadowOf((WebView) offline.findViewById(R.id.webCertificate)).getLastLoadedUrl());

		// The back icon finishes only the offline screen, and the first screen stays open.
		offline.findViewById(R.id.ivApp).performClick();
		assertTrue(offline.isFinishing());
		assertFalse(screen.isFinishing());
	}
}
