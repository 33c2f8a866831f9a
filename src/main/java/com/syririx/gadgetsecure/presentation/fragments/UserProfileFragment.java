/*
 * Fills a read-only profile screen from a server reply. onViewCreated shows the loading indicator
 * and asks profileLoader for the profile; when handleEvent later receives code 22 it hides the
 * indicator and runs populateProfile on the UI thread. populateProfile casts the reply to a Result
 * with an AppDetails2 payload: code 0 with a payload fills every label and value, any other code
 * goes to the activity's showError. The coupon code comes from PreferenceStore rather than the
 * payload, and formatDate renders the birth date.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.AppDetails2;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.presentation.activities.BaseActivity;
import com.syririx.gadgetsecure.tracking.UserProfileListener;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.LoadingIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the profile returned by profileLoader. It listens on channel 3 from onViewCreated until
 * onPause and again from onResume; a result that arrives while paused is not handled here.
 */
public class UserProfileFragment extends Fragment implements ResponseCallback {

    /**
     * Inflated in onCreateView and kept so populateProfile can look up its views when the reply
     * arrives, after onCreateView has returned.
     */
    private View rootView;
    /**
     * These TextView fields are looked up and assigned only inside populateProfile, so they stay
     * null until a successful reply has been shown.
     */
    private TextView personalInfoTitle;
    private TextView nameTitle;
    private TextView nameInfo;
    private TextView genderTitle;
    private TextView genderInfo;
    private TextView dobTitle;
    private TextView dobInfo;
    private TextView contactInfoTitle;
    private TextView mobileTitle;
    private TextView mobileInfo;
    private TextView alternateMobileTitle;
    private TextView alternateMobileInfo;
    private TextView emailTitle;
    private TextView emailInfo;
    private TextView addressTitle;
    private TextView addressInfo;
    private TextView stateTitle;
    private TextView stateInfo;
    private TextView cityTitle;
    private TextView cityInfo;
    private TextView pincodeTitle;
    private TextView pincodeInfo;
    private TextView couponInfoTitle;
    private TextView couponCodeTitle;
    private TextView couponCodeInfo;
    private TextView serialNoTitle;
    private TextView serialNoInfo;
    /**
     * Created with the fragment. Only onViewCreated calls requestUserProfile; onResume and
     * unregisterCallback just register and unregister it.
     */
    private UserProfileListener profileLoader = new UserProfileListener();

    /**
     * Sets no arguments, since the fragment reads nothing from a Bundle.
     */
    public static UserProfileFragment newInstance() {

        UserProfileFragment profileFragment = new UserProfileFragment();
        return profileFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_userprofile, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // The callback is registered before the request is sent, so the fragment is already
        // listening when the reply is dispatched.
        registerCallback();
        // Within this class the indicator is hidden only when event code 22 arrives, so it stays
        // up until then.
        LoadingIndicator.getInstance().show(getActivity());
        profileLoader.requestUserProfile();
    }

    /**
     * Called only from the runnable posted by handleEvent. The payload is cast to AppDetails2
     * before the code is checked, so even a failed Result must carry an AppDetails2 or null.
     */
    private void populateProfile(Object response) {

        Result result = (Result) response;
        AppDetails2 mUserDetail = (AppDetails2) result.getPayload();
        // Code 0 with a null payload leaves the screen unfilled and shows no error.
        if (result.getCode() == 0) {
            if (mUserDetail != null) {
                // Section headers use the DIN medium face, field titles Roboto medium and values
                // Roboto regular; the same pattern repeats for each field below.
                personalInfoTitle = (TextView) rootView.findViewById(R.id.tv_personal_info_title);
                personalInfoTitle.setTypeface(PlaySureApplication.dinMediumTypeface);
                nameTitle = (TextView) rootView.findViewById(R.id.tv_name_title);
                nameTitle.setTypeface(PlaySureApplication.robotoMediumTypeface);
                nameInfo = (TextView) rootView.findViewById(R.id.tv_name_info);
                nameInfo.setText(mUserDetail.getName());
                nameInfo.setTypeface(PlaySureApplication.robotoRegularTypeface);
                genderTitle = (TextView) rootView.findViewById(R.id.tv_gender_title);
                genderTitle.setTypeface(PlaySureApplication.robotoMediumTypeface);
                genderInfo = (TextView) rootView.findViewById(R.id.tv_gender_info);
                genderInfo.setText(mUserDetail.getGender());
                genderInfo.setTypeface(PlaySureApplication.robotoRegularTypeface);
                dobTitle = (TextView) rootView.findViewById(R.id.tv_dob_title);
                dobTitle.setTypeface(PlaySureApplication.robotoMediumTypeface);
                dobInfo = (TextView) rootView.findViewById(R.id.tv_dob_info);
                // getDateOfBirth is read as epoch milliseconds and shown as dd/MM/yyyy. For example,
                // 86400000 gives 02/01/1970 when the default zone is UTC.
                String formattedDate = formatDate(mUserDetail.getDateOfBirth());
                dobInfo.setText(formattedDate);
                dobInfo.setTypeface(PlaySureApplication.robotoRegularTypeface);
                contactInfoTitle = (TextView) rootView.findViewById(R.id.tv_contact_info_title);
                contactInfoTitle.setTypeface(PlaySureApplication.dinMediumTypeface);
                mobileTitle = (TextView) rootView.findViewById(R.id.tv_mobile_title);
                mobileTitle.setTypeface(PlaySureApplication.robotoMediumTypeface);
                mobileInfo = (TextView) rootView.findViewById(R.id.tv_mobile_info);
                mobileInfo.setText(mUserDetail.getMobileNumber());
                mobileInfo.setTypeface(PlaySureApplication.robotoRegularTypeface);
                alternateMobileTitle = (TextView) rootView.findViewById(R.id.tv_alternate_mobile_title);
                alternateMobileTitle.setTypeface(PlaySureApplication.robotoMediumTypeface);
                // The alternate number and pincode are the only fields with a placeholder; other
                // values are set as returned, even when empty.
                alternateMobileInfo = (TextView) rootView.findViewById(R.id.tv_alternate_mob_info);
                // getAlternateNumber must not be null here. An empty value is shown as "-".
                if (mUserDetail.getAlternateNumber().length() > 0) {
                    alternateMobileInfo.setText(mUserDetail.getAlternateNumber());
                } else {
                    alternateMobileInfo.setText("-");
                }
                alternateMobileInfo.setTypeface(PlaySureApplication.robotoRegularTypeface);
                emailTitle = (TextView) rootView.findViewById(R.id.tv_email_title);
                emailTitle.setTypeface(PlaySureApplication.robotoMediumTypeface);
                emailInfo = (TextView) rootView.findViewById(R.id.tv_email_info);
                emailInfo.setText(mUserDetail.getEmail());
                emailInfo.setTypeface(PlaySureApplication.robotoRegularTypeface);
                addressTitle = (TextView) rootView.findViewById(R.id.tv_address_title);
                addressTitle.setTypeface(PlaySureApplication.robotoMediumTypeface);
                addressInfo = (TextView) rootView.findViewById(R.id.tv_address_info);
                addressInfo.setText(mUserDetail.getAddressLine());
                addressInfo.setTypeface(PlaySureApplication.robotoRegularTypeface);
                stateTitle = (TextView) rootView.findViewById(R.id.tv_state_title);
                stateTitle.setTypeface(PlaySureApplication.robotoMediumTypeface);
                stateInfo = (TextView) rootView.findViewById(R.id.tv_state_info);
                stateInfo.setText(mUserDetail.getState());
                stateInfo.setTypeface(PlaySureApplication.robotoRegularTypeface);
                cityTitle = (TextView) rootView.findViewById(R.id.tv_city_title);
                cityTitle.setTypeface(PlaySureApplication.robotoMediumTypeface);
                cityInfo = (TextView) rootView.findViewById(R.id.tv_city_info);
                cityInfo.setText(mUserDetail.getCity());
                cityInfo.setTypeface(PlaySureApplication.robotoRegularTypeface);
                pincodeTitle = (TextView) rootView.findViewById(R.id.tv_pincode_title);
                pincodeTitle.setTypeface(PlaySureApplication.robotoMediumTypeface);
                pincodeInfo = (TextView) rootView.findViewById(R.id.tv_pincode_info);
                // Zero or negative pincodes are shown as "-" rather than as a number.
                if (mUserDetail.getPincode() > 0) {
                    pincodeInfo.setText(String.valueOf(mUserDetail.getPincode()));
                } else {
                    pincodeInfo.setText("-");
                }
                pincodeInfo.setTypeface(PlaySureApplication.robotoRegularTypeface);
                couponInfoTitle = (TextView) rootView.findViewById(R.id.tv_coupon_info_title);
                couponInfoTitle.setTypeface(PlaySureApplication.dinMediumTypeface);
                couponCodeTitle = (TextView) rootView.findViewById(R.id.tv_coupon_code_title);
                couponCodeTitle.setTypeface(PlaySureApplication.robotoMediumTypeface);
                couponCodeInfo = (TextView) rootView.findViewById(R.id.tv_coupon_code_info);
                // Read from stored preferences rather than from the profile payload, so it does
                // not depend on the server reply.
                String couponValue = PreferenceStore.getInstance().getCouponCode();
                couponCodeInfo.setText(couponValue);
                couponCodeInfo.setTypeface(PlaySureApplication.robotoRegularTypeface);
                serialNoTitle = (TextView) rootView.findViewById(R.id.tv_serialno_title);
                serialNoTitle.setTypeface(PlaySureApplication.robotoMediumTypeface);
                serialNoInfo = (TextView) rootView.findViewById(R.id.tv_serialno_info);
                serialNoInfo.setText(mUserDetail.getSerialNumber());
                serialNoInfo.setTypeface(PlaySureApplication.robotoRegularTypeface);
            }

        } else {
            ((BaseActivity) getActivity()).showError(result, 1);
        }
    }

    /**
     * Called from both onViewCreated and onResume, and on first display both run, one after the
     * other.
     */
    public void registerCallback() {
        CallbackRegistry.getInstance().getCallback(3).register(this, 500);
    }

    /**
     * Also unregisters profileLoader. onResume registers both again; only onViewCreated repeats the
     * request.
     */
    public void unregisterCallback() {

        CallbackRegistry.getInstance().getCallback(3).unregister(this);
        profileLoader.unregister();
    }

    @Override
    public int handleEvent(final int code, final Object response) {

        int result = 3;
        switch (code) {
            case 22:
                result = 1;
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // Hidden before populating so the indicator also goes away when the reply
                        // is an error and showError runs.
                        LoadingIndicator.getInstance().hide();
                        populateProfile(response);
                    }
                });
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onPause() {

        super.onPause();
        // Pairs with onResume, which registers both the channel 3 callback and profileLoader
        // again.
        unregisterCallback();
    }

    @Override
    public void onResume() {

        super.onResume();
        registerCallback();
        profileLoader.register();
    }

    /**
     * Uses a new SimpleDateFormat on each call, with the default locale and time zone, so the same
     * millis can show different days on devices in different zones: a time shortly after midnight
     * UTC shows the previous day in a zone behind UTC.
     */
    public String formatDate(long dobmillis) {

        String dobFormatted = "";
        Date dateDob = new Date(dobmillis);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        dobFormatted = dateFormat.format(dateDob);
        return dobFormatted;
    }
}
