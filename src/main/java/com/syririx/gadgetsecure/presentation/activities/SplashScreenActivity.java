package com.syririx.gadgetsecure.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.tracking.CouponController;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

/********************************************
 * Class name          :   SplashScreenActivity
 * Extends class       :   BaseActivity
 *          <p> description :   This activity class basically acts as a splash screen.
 *
 ******************************************************************************************/

public class SplashScreenActivity extends BaseActivity implements ResponseCallback {

    private final int splashDelay = 10;

    /********************************************************************************************
     * Method name   :	onCreate
     * This method	 ;	creates an instance of the given application's run-time state.
     *
     * @param  Bundle bundle.
     * @throws
     * @return 	     Void	-->		(No return)
     *********************************************************************************************/

    @Override
    protected void onCreate(final Bundle bundle) {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_screen);
        // The flag is stored application-wide. navigateByState reads it to decide whether to
        // forward the notification to the dashboard.
        PlaySureApplication.openedFromNotification = getIntent().getBooleanExtra("is_from_notification", false);
        // With a saved promo code, navigation waits for the promo result. Otherwise the delay
        // thread runs. If either path throws, navigation falls back to the saved registration
        // state.
        try {
            if (!processPendingLogin()) {
                startDelayThread();
            }
        } catch (final Exception exception) {
            navigateByState();
        }
    }

    /**************************************************************************************************************
     * Method Name          :   processPendingLogin
     * This method          :   Requests the status of a saved promo code, if there is one.
     *
     * @return boolean      -->     Whether a promo code was saved.
     *****************************************************************************************************************/

    private boolean processPendingLogin() {

        // TextUtils.isEmpty treats both null and "" as no saved promo code.
        final String promoCode = PreferenceStore.getInstance().getSharedImei();
        final boolean hasPromocode = !TextUtils.isEmpty(promoCode);

        if (hasPromocode) {
            // Registers for the result before the request is sent.
            subscribeToEvents();
            final CouponController promoRegistrar = new CouponController();
            promoRegistrar.requestPromoApproval(promoCode);
        }

        return hasPromocode;
    }


	/********************************************************************************************
	 * Method name   :	startDelayThread
	 * This method	 ;	starts the splash screen thread.
	 *
	 * @param  NULL
	 * @throws
	 * @return 	     Void	-->		(No return)
	 *********************************************************************************************/
    public void startDelayThread() {
        new SplashScreenDelayThread(this).start();

    }

	/********************************************************************************************
	 * Method name   :	navigateByState
	 * This method	 ;	Opens the next screen according to the saved registration state.
	 *
	 * @param  null
	 * @throws
	 * @return 	     Void	-->		(No return)
	 *********************************************************************************************/

    final void navigateByState() {
        // State 5 opens PromoRequestApprovedActivity. State 2 opens the dashboard. State 4 and any
        // unlisted value open FlowCheckActivity. State 3 starts nothing and leaves this screen
        // open.
        Intent launchIntent;
        final int userStatus = PreferenceStore.getInstance().getUserRegistered();
        switch (userStatus) {

            case 5:
                startActivityForResult(new Intent(SplashScreenActivity.this, PromoRequestApprovedActivity.class), 100);
                finish();
                break;

            case 2:
                launchIntent = new Intent(this, DashboardActivity.class);
                if (PlaySureApplication.openedFromNotification) {
                    // The notification is forwarded only when this launch came from a
                    // notification. A missing extra forwards null.
                    launchIntent.putExtra("NotificationData", getIntent().getSerializableExtra("NotificationData"));
                }
                startActivityForResult(launchIntent, 100);
                finish();
                break;

            case 4:
                final String imei = PreferenceStore.getInstance().getCouponCode();
                launchActivity(new Intent(this, FlowCheckActivity.class));
                break;

            case 3:

                break;

            default:
                launchActivity(new Intent(this, FlowCheckActivity.class));
                break;
        }

    }

    /********************************************************************************************
     * Method Name            :   launchActivity
     *
     * @param intent -->   Reference of the "Intent intent"
     * @return void  -->   (No return)
     *
     *********************************************************************************************/

    private void launchActivity(final Intent intent) {
        // The start is posted to the UI thread through SplashScreenStartActivityRunnable instead
        // of being started directly.
        runOnUiThread(new SplashScreenStartActivityRunnable(this, intent));
    }

	/********************************************************************************************
	 * Method name   :	onDestroy
	 * This method	 ;	destroys the instance of the activity object
	 *
	 * @param  null
	 * @throws
	 * @return 	     Void	-->		(No return)
	 *********************************************************************************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after destruction stops further promo results from reaching this activity.
        unsubscribeFromEvents();
    }

	/********************************************************************************************
	 * Method name   :	handleEvent
	 * This method	 ;	Processes the result received from the server and takes appropriate
	 * 				actions.
	 *
	 * @param  final int notificationType, final Object arg.
	 * @throws
	 * @return 	     int	-->		the notification type
	 ********************************************************************************************/

    @Override
    public int handleEvent(final int notificationType, final Object arg) {

        switch (notificationType) {
            // promo code status result
            case 21:
                // Every result with id 21 is passed on, whatever its code. The runnable decides
                // what happens next.
                handleServerResponse(arg);
                break;
            default:
                break;

        }

        return notificationType;
    }

    /************************************************************************************************
     * Method Name          :   subscribeToEvents
     * This method          :   Registers this activity with a group of the {@link CallbackRegistry}
     *
     * @return Void  -->    (No return)
     ***********************************************************************************************/

    public void subscribeToEvents() {
        CallbackRegistry.getInstance()
                .getCallback(201)
                .register(this, 100);
    }

    /************************************************************************************************
     * Method Name          :   unsubscribeFromEvents
     * This method          :   Unregisters the data listener, to prevent data receiving as it is stopped.
     *
     * @return Void  -->    (No return)
     ***********************************************************************************************/

    public void unsubscribeFromEvents() {
        CallbackRegistry.getInstance()
                .getCallback(201)
                .unregister(this);
    }

    /*************
     * DATA HANDLERS
     **************/

    /**************************************************************************************************************
     * Method Name          :   handleServerResponse
     *
     * @param arg -->    Reference of the "Object arg"
     * @return Void  -->    (No return)
     *****************************************************************************************************************/

    private void handleServerResponse(final Object arg) {

        final Result result = (Result) arg;
        // The argument must be a Result, or the cast throws before anything is posted.
        runOnUiThread(new SplashScreenPromoResultRunnable(this, arg));
    }

	/********************************************************************************************
	 * Method name   :	navigateToDashboard
	 * This method	 ;	navigates to the dashboard screen.
	 *
	 * @param  null
	 * @throws
	 * @return 	     Void	-->		(No return)
	 ********************************************************************************************/

    final void navigateToDashboard() {

        // Saving state 2 here means navigateByState opens the dashboard on the next launch.
        PreferenceStore.getInstance().setUserRegistered(2);
        startActivity(new Intent(SplashScreenActivity.this, DashboardActivity.class));
        finish();
    }
}
