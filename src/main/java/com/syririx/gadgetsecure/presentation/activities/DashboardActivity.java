/*
 * Main hub screen. It marks the user as registered, builds the toolbar, the tabbed pager and the
 * drawer, and starts data-sync or status work through an InsuranceController. A loading indicator
 * shown at start is dismissed only after both event 8 and event 9 arrive through the callback
 * registry; refreshPending and canRefresh track which ones have come. When launched from a
 * notification, it opens the notification details first and defers building the pager to a later
 * onResume. Application-wide flags on PlaySureApplication record that the dashboard is active and
 * are reset in onDestroy.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.gcm.GcmRegistration;
import com.syririx.gadgetsecure.model.DownloadStatus;
import com.syririx.gadgetsecure.presentation.adapters.TabsPagerAdapter;
import com.syririx.gadgetsecure.presentation.fragments.DrawerFragment;
import com.syririx.gadgetsecure.presentation.slidingtabview.SlidingTabLayout;
import com.syririx.gadgetsecure.tracking.AnalyticsTracker;
import com.syririx.gadgetsecure.tracking.InsuranceController;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CustomDialog;
import com.syririx.gadgetsecure.util.LoadingIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private LinearLayout drawerContainer;
    /**
     * Created in the constructor so it exists before onCreate. It issues the sync, dashboard and
     * offers requests and is unregistered in unsubscribeFromEvents.
     */
    private InsuranceController statusController;
    /**
     * Set when event 8 arrives, or up front when no indicator is shown. Together with canRefresh
     * it decides when the loading indicator is dismissed.
     */
    private boolean refreshPending = false;
    private boolean canRefresh = false;
    /**
     * Set at the end of onCreate. In the notification path, the first onResume only clears it
     * instead of building the pager a second time.
     */
    private boolean initialized = false;

    public DashboardActivity() {
        statusController = new InsuranceController();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // State 2 is the value BaseActivity's type-2 OK handler checks before sending the user
        // back to coupon registration.
        PreferenceStore.getInstance().setUserRegistered(2);

        PlaySureApplication.dashboardActive = true;
        setupToolbar();

        if (PlaySureApplication.openedFromNotification) {
            Intent intent = new Intent(DashboardActivity.this, NotificationDetailsActivity.class);
            intent.putExtra("NotificationData", getIntent().getSerializableExtra("NotificationData"));
            startActivity(intent);
        } else {
            // With isApplications set, the loading indicator is shown and the screen waits for
            // both events. Otherwise refreshPending is set now, so event 9 alone triggers the
            // dismiss.
            if (PreferenceStore.getInstance().isApplications()) {
                LoadingIndicator.getInstance().show(this);
            } else {
                refreshPending = true;
            }
            setupViewPager();
        }
        setupDrawer();
        addDrawerFragment();

        subscribeToEvents();
        // If data is not yet synced, the sync logs are requested. If it is synced and the
        // notify-sync flag is off, the stored response is confirmed locally instead. If it is
        // synced and the flag is on, neither happens.
        if (!PreferenceStore.getInstance().isDataSynced()) {
            statusController.requestDataSyncLogs();
        } else if (PreferenceStore.getInstance().isDataSynced() && !PreferenceStore.getInstance().isNotifyDataSync()) {

            loadServiceStatus();
        }

        GcmRegistration.getInstance().register(this);

        AnalyticsTracker.getInstance().trackDashboardLaunched();
        AnalyticsTracker.getInstance().trackHubTabViewed();
        initialized = true;
    }

    /**
     * Parses the stored response JSON, which must have data.music and data.movie objects, each
     * with an int "status" and a "message". These become DownloadStatus entries with module ids 1
     * and 2, and status 200 or 407 counts as synced. For example, music 200 and movie 500 gives a
     * synced entry and an unsynced entry. A missing key or bad JSON is caught before
     * confirmDataSync runs, so a partial list is never sent.
     */
    private void loadServiceStatus() {
        String serviceResponse = PreferenceStore.getInstance().getHungamaResponse();
        ArrayList<DownloadStatus> statuses = new ArrayList<DownloadStatus>();
        try {
            JSONObject obj = new JSONObject(serviceResponse);
            JSONObject data = (JSONObject) obj.get("data");
            DownloadStatus status = new DownloadStatus();
            JSONObject app = (JSONObject) data.get("music");
            int statusCode = app.getInt("status");
            String errorMessage = app.getString("message");
            status.setModuleId(1);
            status.setStatusCode(statusCode);
            status.setErrorMessage(errorMessage);
            if (statusCode == 200 || statusCode == 407) {
                status.setSynced(true);
            } else {
                status.setSynced(false);
            }

            statuses.add(status);
            app = (JSONObject) data.get("movie");
            statusCode = app.getInt("status");
            errorMessage = app.getString("message");
            // A new DownloadStatus is needed because the first one is already in the list.
            status = new DownloadStatus();
            status.setModuleId(2);
            status.setStatusCode(statusCode);
            status.setErrorMessage(errorMessage);
            if (statusCode == 200 || statusCode == 407) {
                status.setSynced(true);
            } else {
                status.setSynced(false);
            }
            statuses.add(status);
            statusController.confirmDataSync(statuses);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the always-finish-activities developer option is on, a type 6 dialog is stored as
        // errorDialog, so onClick can send OK to developer settings.
        if (isAlwaysFinishActivitiesEnabled(this)) {
            Object[] data = {getResources().getString(R.string.settings), getResources().getString(R.string.msg_dev_setting), "2",};
            errorDialog = new CustomDialog(this, data, 6, this, this, getResources().getDrawable(R.drawable.ic_register_error), getResources().getString(R.string.settings));
            errorDialog.show();
        }

        // In the notification path, the onResume right after onCreate only clears initialized. A
        // later resume, after returning from the details screen, shows the indicator, builds the
        // pager and clears openedFromNotification so this runs only once.
        if (PlaySureApplication.openedFromNotification) {
            if (initialized) {
                initialized = false;
            } else {
                LoadingIndicator.getInstance().show(this);
                setupViewPager();
                PlaySureApplication.openedFromNotification = false;
                if (!PreferenceStore.getInstance().isApplications()) {
                    refreshPending = true;
                }
            }
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_new);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setContentInsetsAbsolute(0, 0);

        TextView title = ((TextView) toolbar.findViewById(R.id.title));
        title.setTypeface(PlaySureApplication.dinMediumTypeface);
        ((ImageView) toolbar.findViewById(R.id.ivDrawer)).setOnClickListener(this);
    }

    /**
     * Creates a new adapter and page listener on each call. It runs once per launch path: either
     * in onCreate or in the deferred notification onResume.
     */
    private void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), this));
        viewPager.addOnPageChangeListener(new DashboardPageChangeListener(this));

        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        tabs.setDistributeEvenly(true);

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(viewPager);

        tabs.setCustomTabColorizer(new DashboardTabColorizer(this));
    }

    public void setupDrawer() {

        drawerContainer = (LinearLayout) findViewById(R.id.llDrawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.DrawerLayout);
        // The indicator is turned off after syncState, so the drawer opens through the ivDrawer
        // image in onClick instead of the toggle's icon.
        drawerToggle = new DashboardDrawerToggle(this, this, drawerLayout, toolbar,
                R.string.openDrawer, R.string.closeDrawer);

        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerToggle.setDrawerIndicatorEnabled(false);
    }

    private void addDrawerFragment() {
        DrawerFragment drawerFragment = new DrawerFragment();
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Uses the framework FragmentManager, which is separate from the support manager that
        // holds the pager's tab fragments.
        transaction.add(R.id.drawerFragment, drawerFragment).commit();
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ivDrawer:
                drawerLayout.openDrawer(drawerContainer);
                break;
            case R.id.btn_ok:
                // Type 6 is the developer-option dialog set up in onResume. Every other dialog
                // goes through BaseActivity's OK handling.
                if (errorDialog.getType() == 6) {
                    openDeveloperSettings(this);
                } else {
                    super.onClick(v);
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(drawerContainer);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(drawerContainer)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Events 8 and 9 each set their own flag and dismiss the indicator only when the other flag is
     * already set, so arrival order doesn't matter: if 9 arrives first, the dismiss happens when 8
     * arrives. Returns 1 for these two codes and 3 for any other code.
     */
    @Override
    public int handleEvent(int eventCode, Object data) {
        int returnValue = 1;
        switch (eventCode) {
            case 8:
                refreshPending = true;
                if (canRefresh) {
                    LoadingIndicator.getInstance().dismiss();
                }
                break;

            case 9:
                canRefresh = true;
                if (refreshPending) {
                    LoadingIndicator.getInstance().dismiss();
                }
                break;
            default:
                returnValue = 3;
                break;
        }
        return returnValue;
    }

    public void subscribeToEvents() {
        // Registers with callback 0 using the value 500. handleEvent receives its events until
        // onDestroy unregisters.
        CallbackRegistry.getInstance().getCallback(0)
                .register(this, 500);
    }

    public void unsubscribeFromEvents() {
        CallbackRegistry.getInstance().getCallback(0)
                .unregister(this);
        statusController.unregister();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribeFromEvents();
        // Resets the shared flags to their initial values, so the next dashboard or analytics
        // start does not see stale state.
        AnalyticsTracker.initialized = false;
        PlaySureApplication.dashboardActive = false;
        PlaySureApplication.openedFromNotification = false;
    }

    public void requestDashboard() {
        statusController.requestDashboard();
    }

    public void requestOffers() {
        statusController.requestDeviceOffers();
    }

    /**
     * Whether the developer option that finishes every activity on leaving it is switched on.
     */
    public static boolean isAlwaysFinishActivitiesEnabled(Context context) {
        // The default passed is 0, so the method returns false when the setting has no value.
        int result = Settings.System.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        return result == 1;
    }

    /**
     * Opens the device's developer options screen by using the proper Intent.
     */
    public static void openDeveloperSettings(Context context) {
        context.startActivity(
                new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
        );
    }
}
