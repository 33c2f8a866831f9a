/*
 * Drives a screen that loads one app's details and keeps its download, install, open and uninstall
 * controls in step with download events. onResume registers this fragment with callback groups 601
 * and 101 and asks a ProductEventListener for the details of appId. The reply arrives in
 * handleEvent as message 16, which stores appDetails and builds the DownloadItem that later
 * AppInstallChecker calls use, then posts UI work with runOnUiThread. Clicks call
 * AppInstallChecker or request a download URL; that reply (message 17) starts the download, and
 * progress, pause, completion, cancel and failure messages then switch the layout through
 * updateUi. onPause undoes the registration, so events are registered only between onResume and
 * onPause.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.database.DownloadItemDao;
import com.syririx.gadgetsecure.downloader.AppInstallChecker;
import com.syririx.gadgetsecure.model.AppDetails;
import com.syririx.gadgetsecure.model.AppIcon;
import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.model.DownloadItem;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.presentation.activities.AppDetailsActivity;
import com.syririx.gadgetsecure.presentation.activities.ToolBarActivity;
import com.syririx.gadgetsecure.tracking.AnalyticsTracker;
import com.syririx.gadgetsecure.tracking.ImageLoaderHelper;
import com.syririx.gadgetsecure.tracking.ProductEventListener;
import com.syririx.gadgetsecure.util.CustomDialog;
import com.syririx.gadgetsecure.util.LoadingIndicator;

import java.text.DecimalFormat;

import logging.Logger;

/**
 * Shows one app's details and its download or install state, updated through handleEvent callbacks
 * from registry groups 601 and 101.
 */
public class AppDetailsFragment extends Fragment implements View.OnClickListener,ResponseCallback{

    /**
     * Id of the app to show, taken from the activity's "appId" extra or from setAppId. It is sent
     * with both the details request and the download URL request, and stays 0 when the intent has
     * no extras.
     */
    private int appId;
    /**
     * Root of the inflated layout, kept from onViewCreated; initUi and updateUi find every view
     * through it, so neither may run before onViewCreated.
     */
    private View rootView;
    /**
     * Created anew in each onResume; startDownload calls it, so a download URL can only be
     * requested after the fragment has resumed at least once.
     */
    private ProductEventListener presenter;
    /**
     * Filled only by message 16 with a zero result code; checkDownloadStatus and every click
     * branch dereference it, so they depend on that message having arrived.
     */
    AppDetails appDetails;
    /**
     * Built from appDetails in message 16 and passed to every AppInstallChecker call; message 17
     * replaces its URL before the download starts.
     */
    private DownloadItem downloadItem = null;
    /**
     * Optional listing data from the "CategoryInfo" extra. When present it supplies the toolbar
     * icon, package and version and the analytics fields; when null, initUi sets the page title
     * from the app name instead. setAppId clears it.
     */
    private AppInfo categoryInfo=null;
    /**
     * Set to true when a cancel event arrives for a package that is not installed.
     */
    boolean cancelled=false;
    /**
     * Looked up again from the layout on every updateUi call.
     */
    private ProgressBar progressBar;
    LinearLayout detailsLayout;
    /**
     * Returns a fragment with no arguments; the app id comes from the host activity's intent
     * extras or from setAppId.
     */
    public static AppDetailsFragment newInstance() {
        return new AppDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to the container; rootView is taken later in onViewCreated.
        return inflater.inflate(R.layout.fragment_app_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        detailsLayout = (LinearLayout) view.findViewById(R.id.llAppDetails);

        // The extras belong to the hosting activity's intent, not to fragment arguments;
        // Bundle.getInt gives 0 when "appId" is missing.
        Bundle extras=getActivity().getIntent().getExtras();
        if (extras != null)
        {
            this.appId=extras.getInt("appId");
            categoryInfo= (AppInfo) extras.getSerializable("CategoryInfo");
        }

        updateToolbarTitle();
    }

    /**
     * Casts the host to AppDetailsActivity, so this fragment only works inside that activity.
     */
    public void updateToolbarTitle()
    {
        String iconUrl = null;
        String packageName = null;
        String versionName = null;

        // Without categoryInfo all three values stay null and are passed to setToolbarStyle as
        // null.
        if (null != categoryInfo)
        {
            iconUrl = categoryInfo.getIconUrl();
            packageName = categoryInfo.getPackageName();
            versionName = categoryInfo.getVersionName();
        }
        ((AppDetailsActivity)getActivity()).setToolbarStyle(packageName, versionName, iconUrl);
    }

    /***
     * Initialize all UI screen elements
     */
    final void initUi() {

        // Fills the icon, name, description and version texts from appDetails and wires the four
        // click listeners; the visibility of the download controls is left to updateUi.
        Logger.log(Log.INFO, "AppDetailsActivity initUi ");

        // The page title comes from appDetails only when no categoryInfo was given, which needs
        // appDetails already set by message 16.
        if (null == categoryInfo ){
            String title = appDetails.getName();
            ((AppDetailsActivity) getActivity()).setPageTitle(title);
        }

        //Display App Icon
        ImageView appIcon = (ImageView) rootView.findViewById(R.id.imgAppIcon);
        ImageLoaderHelper imageLoader = PlaySureApplication.getImageManager();
        // A null URL is handed to displayImage when pickImageForDensity finds no icon; loadImage
        // is then called after displayImage.
        AppIcon iconUrl = PlaySureApplication.pickImageForDensity(appDetails.getIconId());

        imageLoader.displayImage(iconUrl!=null?iconUrl.getUrl():null, appIcon, 1);
        imageLoader.loadImage();

        //Set app on click listeners
        ImageView download = (ImageView) rootView.findViewById(R.id.imgDownload);
        Button uninstall = (Button) rootView.findViewById(R.id.btnUninstall);
        Button open = (Button) rootView.findViewById(R.id.btnOpen);

        // All four controls share onClick, which tells them apart by view id.
        download.setOnClickListener(this);
        open.setOnClickListener(this);
        uninstall.setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.imgCancelDownload)).setOnClickListener(this);

        TextView tvAppName = (TextView) rootView.findViewById(R.id.tvAppName);
        tvAppName.setTypeface(PlaySureApplication.dinMediumTypeface);
        if (null != appDetails)
            tvAppName.setText(appDetails.getName());

        ((TextView) rootView.findViewById(R.id.tvAppDescription)).setTypeface(PlaySureApplication.dinBoldTypeface);
        ((TextView) rootView.findViewById(R.id.tvAppDescr)).setTypeface(PlaySureApplication.dinBoldTypeface);
        ((RelativeLayout) rootView.findViewById(R.id.rlAppdescr)).setVisibility(View.VISIBLE);

        TextView tvAppDescriptionText = (TextView) rootView.findViewById(R.id.tvAppDescriptionText);
        tvAppDescriptionText.setTypeface(PlaySureApplication.robotoRegularTypeface);
        if(null != appDetails)
            tvAppDescriptionText.setText(appDetails.getDescription());

        ((TextView) rootView.findViewById(R.id.tvAppAdditionalInfo)).setTypeface(PlaySureApplication.dinBoldTypeface);
        TextView tvAppAdditionalInfoText = (TextView) rootView.findViewById(R.id.tvAppAdditionalInfoText);
        tvAppAdditionalInfoText.setTypeface(PlaySureApplication.robotoRegularTypeface);
        if(null != appDetails)
            tvAppAdditionalInfoText.setText(appDetails.getVersionName());

    }

    /***
     * Get Download from DB/AppInstallChecker and update status
     */

    final void checkDownloadStatus()
    {
        Logger.log(Log.INFO, "AppDetailsActivity checkDownloadStatus ");
        AppInstallChecker appInstallChecker = AppInstallChecker.getInstance();

        // This status code picks the layout below; status 1 bypasses the installed check, so a
        // running download keeps its progress handling even when the package is installed.
        int downloadStatus = appInstallChecker.getDownloadStatus(downloadItem);

        // Any status other than 1 with the package installed shows the open/uninstall layout (both
        // flags false). The switch therefore handles status 1 in every case and the other statuses
        // only for packages that are not installed.
        if((downloadStatus != 1)&&(AppInstallChecker.getInstance().isAppInstalled(getActivity(),appDetails.getPackageName()))) {
            boolean showDownloadProgress = false;
            boolean showDownloadButton = false;
            int progress = 0;

            Logger.log(Log.ERROR, "showDownloadProgress:" + showDownloadProgress
                    + ", showDownloadButton:" + showDownloadButton
                    + ", progress:" + progress+" , status:DOWNLOADING");
            updateUi(showDownloadProgress, showDownloadButton, progress, -1);
        }
        else {

            // Example: status 7 for a package that is not installed shows the progress layout with
            // the waiting message, then resumes the download.
            switch (downloadStatus) {

                // Statuses 1 and 5 change no views here; the layout is updated later by the
                // progress events that reach handleEvent.
                case 1:
                case 5:
                    //Current download check
                    Logger.log(Log.INFO, "AppDetailsActivity checkDownloadStatus: STATUS_DOWNLOADING ");
                    appInstallChecker.resumeDownload(getActivity(), downloadItem);
                    break;

                // Status 4 shows only the download button.
                case 4: {
                    boolean showDownloadProgress = false;
                    boolean showDownloadButton = true;
                    int progress = 0;

                    Logger.log(Log.ERROR, "showDownloadProgress:" + showDownloadProgress
                            + ", showDownloadButton:" + showDownloadButton
                            + ", progress:" + progress + " , status:NOT INSTALLED");

                    updateUi(showDownloadProgress, showDownloadButton, progress, -1);
                    break;
                }

                case 6: {
                    boolean showDownloadProgress = false;
                    boolean showDownloadButton = true;
                    int progress = 0;

                    // Both outcomes of the install-status check lead to the download-button
                    // layout; only the logged text differs.
                    if(appInstallChecker.getInstallStatus(downloadItem)==2)
                    {
                        Logger.log(Log.ERROR, "showDownloadProgress:" + showDownloadProgress
                                + ", showDownloadButton:" + showDownloadButton
                                + ", progress:" + progress + " , status:DOWNLOAD DOWNLOADED, INSTALLING");
                        updateUi(showDownloadProgress, showDownloadButton, progress, -1);
                    }
                    else {
                        Logger.log(Log.ERROR, "showDownloadProgress:" + showDownloadProgress
                                + ", showDownloadButton:" + showDownloadButton
                                + ", progress:" + progress + " , status:DOWNLOADED, NOT INSTALLING");
                        updateUi(showDownloadProgress, showDownloadButton, progress, -1);
                    }
                    break;
                }

                case 7: {
                    Logger.log(Log.INFO, "AppDetailsActivity checkDownloadStatus: STATUS_PENDING ");
                    boolean showDownloadProgress = true;
                    boolean showDownloadButton = false;
                    int progress = 0;

                    Logger.log(Log.ERROR, "showDownloadProgress:" + showDownloadProgress
                            + ", showDownloadButton:" + showDownloadButton
                            + ", progress:" + progress + " , status:DOWNLOAD PENDING");
                    // Passing 7 as the status makes updateUi show the waiting message instead of
                    // byte counts, and the layout is set before the download resumes.
                    updateUi(showDownloadProgress, showDownloadButton, progress, 7);
                    appInstallChecker.resumeDownload(getActivity(), downloadItem);
                    break;
                }

                // Other status codes leave the current layout unchanged.
                default:
                    break;
            }
        }
    }

    /****
     * Update custom UI activity Ui elements
     */
    void updateUi(boolean showDownloadProgress, boolean showDownloadButton, int progress, int downloadStatus) {

        Logger.log(Log.INFO, "AppDetailsActivity updateUi showDownloadProgress "+showDownloadProgress +"showDownloadButton "+showDownloadButton+"progress "+progress );
        RelativeLayout rlAppDescription= (RelativeLayout) rootView.findViewById(R.id.rlAppdescription);

        LinearLayout llDownloadStatus= (LinearLayout) rootView.findViewById(R.id.llDownloadStatus);
        LinearLayout rlDownloadStatus= (LinearLayout) rootView.findViewById(R.id.rlDownloadStatus);
        RelativeLayout rlAppDescr=(RelativeLayout) rootView.findViewById(R.id.rlAppdescr);

        ImageView download = (ImageView) rootView.findViewById(R.id.imgDownload);
        Button uninstall = (Button) rootView.findViewById(R.id.btnUninstall);
        Button open = (Button) rootView.findViewById(R.id.btnOpen);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbDownload);

        // showDownloadButton is tested first, so it wins when both flags are true; with both flags
        // false the installed layout with open and uninstall buttons appears.
        if (showDownloadButton) {
            rlAppDescription.setVisibility(View.VISIBLE);
            download.setVisibility(View.VISIBLE);
            llDownloadStatus.setVisibility(View.GONE);
            open.setVisibility(View.GONE);
            uninstall.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            rlDownloadStatus.setVisibility(View.GONE);
            rlAppDescr.setVisibility(View.GONE);


        } else if (showDownloadProgress) {
            rlAppDescription.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            llDownloadStatus.setVisibility(View.VISIBLE);
            open.setVisibility(View.GONE);
            uninstall.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            rlDownloadStatus.setVisibility(View.VISIBLE);
            TextView progressPercentText = (TextView) rootView.findViewById(R.id.tvProgressPercent);
            TextView progressStatusText = (TextView) rootView.findViewById(R.id.tvProgressStatus);
            // Status 7 and a progress of 0 both show the waiting message; only other progress
            // values read byte counts from AppInstallChecker.
            if(downloadStatus==7)
            {
                progressStatusText.setText(getActivity().getResources().getString(R.string.msg_waiting_for_download));
            }

            else if (progress == 0) {
                progressStatusText.setText(getActivity().getResources().getString(R.string.msg_waiting_for_download));
            } else {

                String bytesText = "";
                Logger.log(Log.INFO, "AppDetailsActivity updateUi downloadItem "+downloadItem );
                long totalBytes= AppInstallChecker.getInstance().getTotalBytes(downloadItem);
                long downBytes= AppInstallChecker.getInstance().getDownloadedBytes(downloadItem);
                Logger.log(Log.INFO, "AppDetailsActivity updateUi progress totalBytes  "+totalBytes+ "downloadedBytes  " +downBytes );

                String totalBytesStr = formatBytes(totalBytes);
                String downBytesStr=  formatBytes(downBytes);
                Logger.log(Log.INFO, "AppDetailsActivity updateUi progress totalBytesStr "+totalBytesStr+ "downloadedBytesStr  " +downBytesStr );
                // Example: 786,432 of 1,572,864 bytes gives "768 KB/1.5 MB", while the percent
                // text is set separately from progress.
                bytesText = downBytesStr+"/"+totalBytesStr;
                progressStatusText.setText(bytesText);
            }
            progressPercentText.setText(progress + " %");
            rlAppDescr.setVisibility(View.VISIBLE);
        } else {
            rlAppDescription.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
            llDownloadStatus.setVisibility(View.VISIBLE);
            open.setVisibility(View.VISIBLE);
            uninstall.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            rlDownloadStatus.setVisibility(View.GONE);
            rlAppDescr.setVisibility(View.VISIBLE);
            // The label chosen here is also state that onClick reads: the Open button launches the
            // app only while its text equals the open string, and otherwise starts a download as
            // an update.
            boolean isUpdate = AppInstallChecker.getInstance().isUpdateAvailable(getActivity(), appDetails.getPackageName(),appDetails.getVersionName());
            if (isUpdate)
            {
                open.setText(getActivity().getResources().getString(R.string.app_details_btn_update));
            }
            else
            {
                open.setText(getActivity().getResources().getString(R.string.app_details_btn_open));
            }
        }

    }

    /**
     * Picks the largest binary unit the value reaches and formats it with at most one decimal; 0
     * and negative values give an empty string. Example: 1,100,000 bytes reaches 1,048,576, and
     * 1,100,000 / 1,048,576 ≈ 1.049 rounds to one decimal, 1.0, shown as "1 MB" because the
     * pattern drops a trailing zero.
     */
    public static String formatBytes(long bytes) {
        String retStr = "";
        // One binary terabyte equals 1,099,511,627,776 bytes.
        if (bytes >= 1099511627776L) { // Add TB
            retStr = formatSize(bytes, 1099511627776L, "TB");
        }
        // One binary gigabyte equals 1,073,741,824 bytes.
        else if (bytes >= 1073741824) { // Add GB
            retStr = formatSize(bytes, 1073741824, "GB");
        }
        // One binary megabyte equals 1,048,576 bytes.
        else if (bytes >= 1048576) { // Add MB
            retStr = formatSize(bytes, 1048576, "MB");
        } else if (bytes >= 1024) { // Add KB
            retStr = formatSize(bytes, 1024, "KB");
        } else if (bytes >= 1) { // Add bytes
            // Below 1024 the divider is 1 and the whole count is printed, e.g. 500 gives "500 B".
            retStr = formatSize(bytes, 1, "B");
        } else if (bytes == 0) {
            retStr = "";
        }
        return retStr;
    }

        /**
         * Divides as a double before formatting, so a remainder shows as a single decimal: 1536
         * with divider 1024 gives "1.5 KB". The grouping in the pattern adds thousands separators
         * from the default locale, as in "1,023 B".
         */
        private static String formatSize(long size, long divider, String unitName) {
        final DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        String result;

        if (divider > 1) {
            result = decimalFormat.format((double) size / divider);
        } else {
            result = decimalFormat.format(size);
        }
        return result + " " + unitName;
    }

    /**
     * View changes are posted with runOnUiThread rather than done inline, whichever thread
     * delivers the event.
     */
    @Override
    public int handleEvent(int msgType, Object data) {

        // A new DownloadItemDao is made on every call; only message 2 uses it.
        DownloadItemDao dbDao = new DownloadItemDao();

        switch (msgType) {
            case 16: // EVENT_APP_DETAILS_RECEIVED
                Result result = (Result)data;
                if (result != null)
                {
                    // Code 0 is success; any other code posts an AppDetailsErrorTask with the
                    // result, and a null result is ignored.
                    if(result.getCode() == 0)
                    {
                        appDetails=(AppDetails)result.getPayload();
                        // Its fields come from appDetails; its url argument is replaced in message
                        // 17 when a non-null URL arrives.
                        downloadItem = new DownloadItem((int)appDetails.getId(), appDetails.getName(), appDetails.getDescription(), "url", appDetails.getPackageName(), appDetails.getVersionName(), 0, "localpath", 0, 0, 4, -1);
                        Logger.log(Log.INFO,"AppDetailsActivity eventNotify EVENT_APP_DETAILS_RECEIVED");
                        // DownloadStatusTask is posted only after appDetails and downloadItem are
                        // both assigned.
                        getActivity().runOnUiThread(new DownloadStatusTask(this));

                    }
                    else
                    {
                        getActivity().runOnUiThread(new AppDetailsErrorTask(this, result));
                    }
                }
                break;
            case 17: // download URL received

                 // The loading indicator shown by startDownload is hidden first, whatever the
                 // result turns out to be.
                 getActivity().runOnUiThread(new HideLoadingTask(this));

                 result = (Result)data;

                if (result != null)
                {
                    if(result.getCode() == 0)
                    {
                        String url = (String) result.getPayload();

                        if(null != url)
                        {
                            appDetails.setDownloadUrl(url);
                            downloadItem.setUrl(url);
                        }

                        // A null payload leaves the existing URLs in place, and retryDownload
                        // still runs.
                        retryDownload();
                    }
                    else
                    {
                        // A code of -1 is rewritten as 1001 before the result reaches
                        // DownloadUrlErrorRunnable.
                        if (result.getCode() == -1)
                            result.setCode(1001);
                        getActivity().runOnUiThread(new DownloadUrlErrorRunnable(this, result));
                    }
                }
                break;

            case 3: { // EVENT_APP_DOWNLOAD_PAUSED
                DownloadItem pausedItem = (DownloadItem) data;
                pausedItem.getDownloadId();
                Logger.log(Log.INFO, "AppDetailsActivity eventNotify: EVENT_APP_DOWNLOAD_PAUSED ");
                // The paused item itself is handed to PausedRunnable.
                getActivity().runOnUiThread(new PausedRunnable(this, pausedItem));
                break;
            }

            case 1: { // download progress
                // Display current download progress
                DownloadItem progressItem = (DownloadItem) data;
                // A null item is ignored; otherwise only its integer progress is passed to the UI
                // thread.
                if (null != progressItem) {
                    int progress = progressItem.getProgress();
                    getActivity().runOnUiThread(new DownloadProgressRunnable(this, progress));
                }
                break;
            }

            case 2: { // EVENT_APP_DOWNLOAD_COMPLETE
                DownloadItem completedItem = (DownloadItem) data;
                Logger.log(Log.INFO, "AppDetailsActivity eventNotify EVENT_APP_DOWNLOAD_COMPLETE");
                dbDao.getDownloadItemByDownloadId(completedItem.getDownloadId());
                getActivity().runOnUiThread(new DownloadCompleteRunnable(this));
                break;
            }

            case 6: // EVENT_APP_INSTALL_COMPLETE
                ((DownloadItem) data).getDownloadId();
                Logger.log(Log.INFO, "AppDetailsActivity eventNotify EVENT_APP_INSTALL_COMPLETE");

                // Display app installed UI
                getActivity().runOnUiThread(new InstallCompleteRunnable(this));
                break;

            case 7: // EVENT_APP_UNINSTALL_COMPLETE
                Logger.log(Log.INFO, "AppDetailsActivity eventNotify: EVENT_APP_UNINSTALL_COMPLETE ");
                getActivity().runOnUiThread(new UninstallCompleteRunnable(this));
                break;

            case 5: // download cancelled
                // Chooses the layout as checkDownloadStatus does: an installed package gets the
                // open/uninstall layout, otherwise the download button returns and cancelled is
                // set.
                if(AppInstallChecker.getInstance().isAppInstalled(getActivity(),appDetails.getPackageName())) {
                    boolean showDownloadProgress = false;
                    boolean showDownloadButton = false;
                    int progress = 0;

                    Logger.log(Log.ERROR, "showDownloadProgress:" + showDownloadProgress
                            + ", showDownloadButton:" + showDownloadButton
                            + ", progress:" + progress+" , status:cancelled, APPINSTALLED");
                    // The locals are effectively final, which lets the anonymous Runnable capture
                    // them.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUi(showDownloadProgress, showDownloadButton, progress, -1);
                        }
                    });
                }
                else
                {
                    boolean showDownloadProgress = false;
                    boolean showDownloadButton = true;
                    int progress = 0;

                    Logger.log(Log.ERROR, "showDownloadProgress:" + showDownloadProgress
                            + ", showDownloadButton:" + showDownloadButton
                            + ", progress:" + progress+" , status:cancelled, APPNOTINSTALLED");
                    cancelled = true;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUi(showDownloadProgress, showDownloadButton, progress, -1);
                        }
                    });
                }


                break;

            case 101: // EVENT_APP_DOWNLOAD_FAIL
                //Display error to user on UI
                Logger.log(Log.INFO, "AppDetailsActivity eventNotify EVENT_APP_DOWNLOAD_FAIL");
                getActivity().runOnUiThread(new DownloadFailedTask(this));
                break;

            default:
                break;

        }
        // The same value 3 is returned for every message type.
        return 3;
    }

    /*****
     * Open Apk package download URL on Web browser
     */
    private void openAppUrl() {
        // The download URL opens in whatever activity handles ACTION_VIEW, such as a browser, and
        // no AppInstallChecker download is started.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appDetails.getDownloadUrl()));
        startActivity(i);
    }

    final void showDownloadFailedDialog() {
        String errMsg = getActivity().getResources().getString(R.string.error_download_fail_text);
        String ticketTitle = getResources().getString(R.string.error_text);
        // The dialog data holds the title, the message and the string "1"; the dialog is shown
        // with type 1 and the error drawable.
        Object[] data = {ticketTitle, errMsg, 1+""};
        new CustomDialog(getActivity(), data, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null).show();
    }

    /**
     * Overrides the intent's app id and drops categoryInfo, so initUi then takes the page title
     * from the app name and analytics calls send empty version and package strings.
     */
    public void setAppId(int appId)
    {
        this.appId = appId;
        categoryInfo=null;
    }


    /**
     * Both groups are registered with 500 as the second argument; onResume calls this before
     * requesting details so the reply can reach handleEvent.
     */
    public void registerEvents() {
        CallbackRegistry.getInstance().getCallback(601).register(this, 500);
        CallbackRegistry.getInstance().getCallback(101).register(this, 500);
    }

    /**
     * Called from onPause, reversing registerEvents for both groups.
     */
    public void unregisterEvents() {
        CallbackRegistry.getInstance().getCallback(601).unregister(this);
        CallbackRegistry.getInstance().getCallback(101).unregister(this);
    }

    /**
     * Stops with a short toast when no SD card is reported; otherwise shows the loading indicator,
     * which message 17 hides, and asks the presenter for the download URL of appId.
     */
    private  void startDownload() {
        AppInstallChecker appInstallChecker = AppInstallChecker.getInstance();

        if (false == appInstallChecker.isSdCardPresent()) {
            Logger.log(Log.INFO, "AppDetailsActivity onClick Sd Card not Present!!");
            Toast.makeText(getActivity(), "Sorry!! Cannot proceed . Sd card not present", Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingIndicator.getInstance().show(getActivity());
        presenter.requestDownloadUrl(appId);
    }

    @Override
    public void onClick(View v) {
        // Every branch reads appDetails, so clicks depend on message 16 having arrived.
        int clickId = v.getId();

        switch (clickId) {
            case R.id.imgDownload:

                // Analytics get categoryInfo's version code and package when present and empty
                // strings otherwise; the same pattern repeats for each button.
                if (null != categoryInfo)
                    AnalyticsTracker.getInstance().trackDownloadButtonClicked(String.valueOf(categoryInfo.getVersionCode()), categoryInfo.getPackageName(), String.valueOf(appDetails.getId()), appDetails.getName());
                else
                    AnalyticsTracker.getInstance().trackDownloadButtonClicked("", "", String.valueOf(appDetails.getId()), appDetails.getName());

                // Direct downloads open the URL in a viewer and return before startDownload.
                if (appDetails.isDirectDownload()) {
                    openAppUrl();
                    return;
                }

                //Start APK download
                startDownload();
                break;

            // Uninstall passes downloadItem together with its own app id; the layout changes later
            // when message 7 arrives.
            case R.id.btnUninstall:

                if (null != categoryInfo)
                    AnalyticsTracker.getInstance().trackUninstallButtonClicked(String.valueOf(categoryInfo.getVersionCode()), categoryInfo.getPackageName(), String.valueOf(appDetails.getId()), appDetails.getName());
                else
                    AnalyticsTracker.getInstance().trackUninstallButtonClicked("", "", String.valueOf(appDetails.getId()), appDetails.getName());

                //Uninstall app
                AppInstallChecker.getInstance().uninstallApp(getActivity(), downloadItem, downloadItem.getAppId());

                break;
            case R.id.btnOpen:

                if (null != categoryInfo)
                    AnalyticsTracker.getInstance().trackOpenButtonClicked(String.valueOf(categoryInfo.getVersionCode()), categoryInfo.getPackageName(), String.valueOf(appDetails.getId()), appDetails.getName());
                else
                    AnalyticsTracker.getInstance().trackOpenButtonClicked("", "", String.valueOf(appDetails.getId()), appDetails.getName());

                //Open app
                Button open = (Button)v;
                String buttonText = open.getText().toString();
                // The button text set by updateUi decides the action: the open string launches the
                // package through the application context, and any other text, such as the update
                // label, starts a fresh download.
                if (buttonText.equals(getActivity().getResources().getString(R.string.app_details_btn_open)))
                {
                    PackageManager manager = PlaySureApplication.appContext.getPackageManager();
                    Intent i = manager.getLaunchIntentForPackage(downloadItem.getPackageName());
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity, in which case nothing happens.
                    if (i != null) {
                        PlaySureApplication.appContext.startActivity(i);
                    }
                }
                else
                {
                    //Update flow
                    startDownload();
                }
                break;

            case R.id.imgCancelDownload:

                if (null != categoryInfo)
                    AnalyticsTracker.getInstance().trackDownloadCancelClicked(String.valueOf(categoryInfo.getVersionCode()), categoryInfo.getPackageName(), String.valueOf(appDetails.getId()), appDetails.getName());
                else
                    AnalyticsTracker.getInstance().trackDownloadCancelClicked("", "", String.valueOf(appDetails.getId()), appDetails.getName());

                AppInstallChecker appInstallChecker = AppInstallChecker.getInstance();

                // The layout is not changed here; it follows when the cancel event, message 5,
                // arrives.
                appInstallChecker.cancelDownload(downloadItem);
                break;



        }

    }


    /**
     * Called from message 17 once the URL is set; it calls AppInstallChecker in a fixed order on
     * the same downloadItem: status lookup, start, reset, then resume.
     */
    private void retryDownload() {

        AppInstallChecker appInstallChecker = AppInstallChecker.getInstance();
        appInstallChecker.getDownloadStatus(downloadItem);

        appInstallChecker.startDownload(getActivity(), downloadItem);
        appInstallChecker.resetDownload(downloadItem);
        appInstallChecker.resumeDownload(getActivity(), downloadItem);
    }

    /**
     * Clears the stored progress and status of a failed download, so the button offers it again.
     */
    final void resetDownload() {
        AppInstallChecker.getInstance().resetDownload(downloadItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(Log.INFO, "AppDetailsActivity onPause ");
        // Hides any loading indicator, unregisters both groups and releases AppInstallChecker's
        // receivers; onResume re-registers the groups.
        LoadingIndicator.getInstance().hide();
        unregisterEvents();
        AppInstallChecker.getInstance().releaseReceivers();
    }

    @Override
    public void onDestroyView() {
        Logger.log(Log.INFO, "AppDetailsActivity onDestroyView ");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(Log.INFO, "AppDetailsActivity onResume ");
        ((ToolBarActivity)getActivity()).hideKeyboard();
        // Each resume shows the indicator and registers events before requesting details again, so
        // returning to the screen refreshes appDetails and downloadItem through message 16.
        LoadingIndicator.getInstance().show(getActivity());
        registerEvents();
        // A new presenter replaces the previous one on every resume.
        presenter = new ProductEventListener();
        presenter.requestApplicationDetails(appId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // Only request code 1 is handled: RESULT_OK marks the download whose id is in the
        // "downloadID" extra (0 if absent) with status 2, and RESULT_CANCELED is only logged.
        if(requestCode==1)
        {
            if (resultCode == Activity.RESULT_CANCELED)
            {
                Logger.log(Log.INFO, "AppDetailsActivity onActivityResult RESULT_CANCELED");

            }
            else if (resultCode == Activity.RESULT_OK)
            {
                Logger.log(Log.INFO, "AppDetailsActivity onActivityResult RESULT_OK");
                long downloadId = data.getLongExtra("downloadID", 0);
                AppInstallChecker.getInstance().updateDownloadStatus(downloadId,2);

            }
        }
        // Every request code, handled or not, is also passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
