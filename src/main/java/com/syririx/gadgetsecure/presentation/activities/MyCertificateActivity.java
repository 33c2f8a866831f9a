/*
 * Shows the certificate for the stored coupon in a WebView and lets the user save it as a PDF or
 * send it by email. onCreate calls loadCertificate, which shows either the certificate view or a
 * no-connectivity view whose retry button runs the same check again. The coupon code from
 * PreferenceStore, encoded by CryptoUtils, is the Id value in both the page request and the
 * download request. Downloading writes Certificate.pdf into the DeviceCover folder of external
 * storage, and emailing attaches that same file by path, so email only works once a download has
 * finished.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.tracking.AnalyticsTracker;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CryptoUtils;
import com.syririx.gadgetsecure.util.CustomDialog;
import com.syririx.gadgetsecure.util.NetworkUtils;

import java.io.File;

/********************************************
 * Class name           :   MyCertificateActivity
 * Extends class        :   ToolBarActivity
 * Implements interface :   OnClickListener
 * <p> description       :   This class shows the user's certificate and lets the user download or email it.
 *
 ******************************************************************************************/

public class MyCertificateActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Assigned in showCertificate, so it stays null while the no-connectivity view is shown.
     */
    private WebView certificateWebView;
    /**
     * Assigned and wired to this listener only in showCertificate, so with no network at load time
     * neither button responds until a retry succeeds.
     */
    Button downloadButton, emailButton;

    /**
     * Saved Objects
     */
    private String certificateId;
    /**
     * Base page address; showCertificate appends the encoded id and a platformId parameter to this
     * field itself and loads the result.
     */
    private String certificateUrl = "https://portal.certificates.example/InsuranceCrtificateHTML.aspx?Id=";
    /**
     * Folder under external storage where the certificate PDF is written, ending in a separator;
     * the methods below build the same folder path again from Environment.
     */
    public static final String certificateFolderPath = Environment.getExternalStorageDirectory() + File.separator + "DeviceCover" + File.separator;

    /********************************************************************************************
     * Method name   :	onCreate
     * This method	 ;	creates an instance of the given application's run-time state.
     *
     * @param  Bundle bundle.
     * @throws
     * @return 	     Void	-->		(No return)
     *********************************************************************************************/

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_my_certificate);
        // Runs after setContentView because loadCertificate looks up header and layout views by
        // id.
        loadCertificate();
    }

    /********************************************************************************************
     * Method name   :	loadCertificate
     * This method	 ;	sets up the header and shows the certificate, or the no-connectivity
     * 				view when the network is not available.
     *
     * @param  null.
     * @throws
     * @return    Void	-->		(No return)
     *********************************************************************************************/

    private void loadCertificate() {

        ((TextView) findViewById(R.id.tvHeader)).setText("My Certificate");

        // The header's app icon becomes a back arrow; onClick finishes the activity when it is
        // tapped.
        ImageView backButton = (ImageView) findViewById(R.id.ivApp);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_header_back));
        backButton.setOnClickListener(this);

        // Network availability is checked only here. The retry button calls loadCertificate again
        // to recheck it.
        if (NetworkUtils.isNetworkAvailable(this))
            showCertificate();
        else
            showNoConnectivity();
    }

    /********************************************************************************************
     * Method name   :	showNoConnectivity
     * This method	 ;	shows the no-connectivity view with a retry button.
     *
     * @param  none.
     * @throws
     * @return    Void	-->		(No return)
     *********************************************************************************************/

    private void showNoConnectivity() {

        ((RelativeLayout) findViewById(R.id.rlDisclaimer)).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.rl_no_connectivity)).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.btn_retry)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_no_connectivity)).setTypeface(null, Typeface.BOLD);
    }

    /********************************************************************************************
     * Method name   :	showCertificate
     * This method	 ;	Loads Webpage for certificate
     *
     * @param  null.
     * @throws
     * @return    Void	-->		(No return)
     *********************************************************************************************/

    @SuppressWarnings("deprecation")
    private void showCertificate() {
        ((RelativeLayout) findViewById(R.id.rlDisclaimer)).setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.rl_no_connectivity)).setVisibility(View.GONE);

        downloadButton = (Button) findViewById(R.id.btnDownload);
        downloadButton.setOnClickListener(this);

        emailButton = (Button) findViewById(R.id.btnEmail);
        emailButton.setOnClickListener(this);

        // Initial scale 1 together with the wide viewport and overview mode fits the page to the
        // screen width, and the built-in zoom controls let the user enlarge it again.
        certificateWebView = (WebView) findViewById(R.id.webCertificate);
        certificateWebView.setInitialScale(1);
        certificateWebView.getSettings().setUseWideViewPort(true);
        certificateWebView.getSettings().setLoadWithOverviewMode(true);
        certificateWebView.getSettings().setBuiltInZoomControls(true);
        certificateWebView.getSettings().setJavaScriptEnabled(true);
        // The stored coupon code is encoded by CryptoUtils and used as the Id query value.
        certificateId = CryptoUtils.encode(PreferenceStore.getInstance().getCouponCode());
        certificateUrl = certificateUrl + certificateId + "&platformId=1";
        certificateWebView.loadUrl(certificateUrl);
        // The client is attached after loadUrl has been called and receives this activity.
        certificateWebView.setWebViewClient(new CertificateWebViewClient(this));

    }

    /********************************************************************************************
     * Method name   :	onClick
     * This method	 ;	performs tasks based on the UI interaction
     *
     * @param  View v
     * @throws
     * @return    Void	-->		(No return)
     *********************************************************************************************/

    @Override
    public void onClick(final View view) {
        // Ids not listed here fall through to ToolBarActivity's onClick.
        switch (view.getId()) {
            case R.id.btnDownload:
                AnalyticsTracker.getInstance().trackCertificateDownloadClicked();
                // The id is computed again from the current coupon code rather than taken from the
                // field, which is only set when the certificate page was shown.
                certificateId = CryptoUtils.encode(PreferenceStore.getInstance().getCouponCode());
                String downloadUrl = "https://portal.certificates.example/DownloadCertificate.aspx?Id=" + certificateId;
                downloadCertificate(downloadUrl);
                break;

            case R.id.btnEmail:
                AnalyticsTracker.getInstance().trackCertificateEmailClicked();
                emailCertificate();
                break;

            case R.id.ivApp:
                finish();
                break;

            case R.id.btn_retry:
                loadCertificate();
                break;

            default:
                super.onClick(view);
                break;
        }

    }

    /**
     * Returns the DownloadManager reference for the queued download, or -1 when there is no
     * network or building or queuing the request threw; onClick ignores the value.
     */
    public long downloadCertificate(String url) {  //for download file from server
        if (NetworkUtils.isNetworkAvailable(this)) {
            try {
                // The old file is removed first, so until the new download completes
                // certificateExists reports false and emailCertificate shows the download error
                // instead of attaching a stale copy.
                deleteCertificateFile();
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                File externalDir = Environment.getExternalStorageDirectory();
                // Same DeviceCover/Certificate.pdf path that certificateExists and
                // sendCertificateEmail check.
                request.setDestinationUri(Uri.fromFile(new File(externalDir, "DeviceCover" + File.separator + "Certificate.pdf")));

                // get download service and enqueue file
                DownloadManager manager = (DownloadManager) PlaySureApplication.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                // enqueue returns at once while the download runs in the background, so the toast
                // below appears before the file exists.
                long downloadReference = manager.enqueue(request);
                // The message is the download_path string followed by the relative path of the
                // file.
                Toast.makeText(this, getResources().getString(R.string.download_path) + "DeviceCover/Certificate.pdf", Toast.LENGTH_LONG).show();
                return downloadReference;

            } catch (Exception e) {
                // Any exception while building or queuing the request is logged and reported with
                // a failure toast, and the method then returns -1.
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.error_download_fail_text), Toast.LENGTH_LONG).show();
            }
        } else {

            // Index 0 holds the title and index 1 the message. This is the same offline dialog
            // emailCertificate builds.
            final Object[] dialog_obj = new Object[3];
            dialog_obj[0] = getResources().getString(R.string.error_text);
            dialog_obj[1] = getResources().getString(R.string.network_not_available_error_text);
            dialog_obj[2] = "1";

            // Built with the same CustomDialog arguments as the other two error dialogs in this
            // class; only the message string differs.
            CustomDialog dialog = new CustomDialog(this, dialog_obj, 5, null, null, getResources().getDrawable(R.drawable.ic_register_error), getResources().getString(R.string.ok_text));
            dialog.show();
        }
        // Reached on the offline branch and after a caught exception.
        return -1;

    }

    /********************************************************************************************
     * Method name   :	emailCertificate
     * This method	 ;	Emails the certificate if it exists, otherwise shows an error.
     *
     * @param  NULL
     * @throws
     * @return 	     Void	-->		(No return)
     *********************************************************************************************/

    public void emailCertificate() {

        // A file that is already present is emailed whether or not there is a network. With no
        // file, an online device is told to download first and an offline one gets the network
        // error dialog.
        if (certificateExists()) {
            sendCertificateEmail();
        } else {
            if (NetworkUtils.isNetworkAvailable(this)) {
                showDownloadError();
            } else {

                final Object[] dialog_obj = new Object[3];
                dialog_obj[0] = getResources().getString(R.string.error_text);
                dialog_obj[1] = getResources().getString(R.string.network_not_available_error_text);
                dialog_obj[2] = "1";

                CustomDialog dialog = new CustomDialog(this, dialog_obj, 5, null, null, getResources().getDrawable(R.drawable.ic_register_error), getResources().getString(R.string.ok_text));
                dialog.show();

            }

        }

    }

    /* Shows download error when the certificate file has not been downloaded*/

    private void showDownloadError() {
        // Same dialog shape as the network error, with the download_certificate_error message.
        final Object[] dialog_obj = new Object[3];
        dialog_obj[0] = getResources().getString(R.string.error_text);
        dialog_obj[1] = getResources().getString(R.string.download_certificate_error);
        dialog_obj[2] = "1";

        CustomDialog dialog = new CustomDialog(this, dialog_obj, 5, null, null, getResources().getDrawable(R.drawable.ic_register_error), getResources().getString(R.string.ok_text));
        dialog.show();

    }

    /* Takes in action to send certificate email*/

    private void sendCertificateEmail() {
        // An ACTION_SEND intent of type application/pdf, shown through a chooser so the user picks
        // the app that sends it.
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("application/pdf");
        email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.cert_email_subject));
        email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.cert_email_body));
        // The attachment is a file URI built from the absolute external storage path, which
        // already begins with a slash, after the three-slash prefix.
        email.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DeviceCover" + File.separator + "Certificate.pdf"));
        // The new-task flag is set on the inner send intent, not on the chooser.
        email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(email, getResources().getString(R.string.email_certificate)));

    }

    /* Checks if certificate exists at given location*/

    private boolean certificateExists() {
        // Returns true only when both the DeviceCover folder and Certificate.pdf inside it exist.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DeviceCover";
        File folder = new File(path);
        if (folder.exists()) {
            File certificateFile = new File(path, "Certificate.pdf");
            if (certificateFile.exists())
                return true;
            else
                return false;
        } else
            return false;

    }

    /**
     * Does nothing when the folder or the file is missing; the result of delete is not checked.
     */
    private void deleteCertificateFile() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DeviceCover";
        File folder = new File(path);
        if (folder.exists()) {
            File certificateFile = new File(path, "Certificate.pdf");
            if (certificateFile.exists())
                certificateFile.delete();

        }

    }

}
