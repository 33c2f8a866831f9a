package com.syririx.gadgetsecure.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.tracking.CouponController;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.LoadingIndicator;

import logging.Logger;

/********************************************
 * Class name           :   PromoRequestApprovedActivity
 * Extends class        :   BaseActivity
 * Implements           :   ResponseCallback
 * <p> description       :   This class requests the promo code status and moves on to the dashboard on success.
 *
 ******************************************************************************************/
public class PromoRequestApprovedActivity extends BaseActivity implements ResponseCallback{

    private CouponController promoRegistrar;

    /**
     * Saved Objects
     */
    private String promoCode;

    /**************************************************************************************************************
     * Method Name          :   onCreate
     *
     * @param bundle -->    Reference of the "Bundle bundle"
     * @throws None
     * @return Void  -->    (No return)
     *****************************************************************************************************************/
    @Override
    protected void onCreate(final Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.layout_promo_activate);
        // The promo code is the IMEI that FlowCheckActivity.submitExistingUser saved.
        promoCode = PreferenceStore.getInstance().getImei();
        setupPromoText();
        // Registration happens before requestPromoApproval, so the result of the request finds this
        // activity already registered.
        subscribeToEvents();

        promoRegistrar = new CouponController();
        promoRegistrar.requestPromoApproval(promoCode);

    }

    private void setupPromoText() {

        LoadingIndicator.getInstance().show(this);

        TextView promoText = (TextView) findViewById(R.id.tvInProgress);
        promoText.setTypeface(PlaySureApplication.dinMediumTypeface);

        String tollFreeNumber = getResources().getString(R.string.toll_free_number);
        String pressCodeTextLink = getResources().getString(R.string.promo_thanks_text);
        String promoCompleteText = pressCodeTextLink + " " + tollFreeNumber;

        SpannableStringBuilder spStr = new SpannableStringBuilder(promoCompleteText);

        // Makes the toll-free number part of the text clickable
        spStr.setSpan(new TollFreeNumberSpan(this, tollFreeNumber),
                212, 226, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        promoText.setText(spStr, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the clickable span receives no taps.
        promoText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base class tears down, so no result is delivered during
        // destruction.
        unsubscribeFromEvents();
        super.onDestroy();
    }

    @Override
    public int handleEvent(final int eventId, final Object data) {
        // Only id 21 is handled. Its argument must be a Result. Code 0 runs the success runnable;
        // any other code goes to the error runnable with the result. The id is returned
        // unchanged.
        switch (eventId) {

            // promo code status result
            case 21:
                final Result result = (Result) data;
                if (result.getCode() == 0) {
                    Logger.log(Log.INFO, "RegisterCouponManager promo code eventNotify: Succes!!");
                            runOnUiThread(new PromoRequestApprovedRunnable(this));
                } else
                    runOnUiThread(new PromoRequestApprovedErrorRunnable(this, result));
                break;
            default:
                break;
        }
        return eventId;
    }

    /**************************************************************************************************************
     * Method Name          :   subscribeToEvents
     * This method          :   Registers this activity with the {@link CallbackRegistry}
     *
     * @return Void  -->    (No return)
     *****************************************************************************************************************/

    public void subscribeToEvents() {
        CallbackRegistry.getInstance()
                .getCallback(201)
                .register(this, 500);
    }

    /************************************************************************************************
     * Method Name          :   unsubscribeFromEvents
     * This method          :   Unregisters this activity from a group with the {@link CallbackRegistry}
     *
     * @return Void  -->    (No return)
     ***********************************************************************************************/

    public void unsubscribeFromEvents() {
        CallbackRegistry.getInstance()
                .getCallback(201)
                .unregister(this);
    }


    /********************************************************************************************
     * Method Name            :   navigateToDashboard
     * This method will navigate to the dashboard and finishes the activity.
     *
     * @return Void	-->		(No return)
     *********************************************************************************************/

    final void navigateToDashboard() {

        // State 2 makes SplashScreenActivity open the dashboard directly on later launches.
        PreferenceStore.getInstance().setUserRegistered(2);
        startActivity(new Intent(PromoRequestApprovedActivity.this, DashboardActivity.class));
        finish();

    }
}
