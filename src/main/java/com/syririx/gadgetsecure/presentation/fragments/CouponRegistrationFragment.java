/*
 * Collects a mobile number, the device IMEI and either a coupon code with barcode or a promo code,
 * checks their lengths and submits them through CouponController. It listens on callback 201 of
 * CallbackRegistry; handleEvent stores the payload of events 10 and 19 and posts a runnable to the
 * UI thread, and handleRegisterResponse and handleCouponResponse turn a Result into a dialog or
 * the next screen. submitForm records mobileNo and imei, which later screens receive as extras,
 * and handleCouponResponse records statusCode, which decides what the OK button of its message
 * dialog does. Unlike the other fragments here, it extends the framework android.app.Fragment.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.CouponResult;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.presentation.activities.BaseActivity;
import com.syririx.gadgetsecure.presentation.activities.DashboardActivity;
import com.syririx.gadgetsecure.presentation.activities.PromoRequestApprovedActivity;
import com.syririx.gadgetsecure.presentation.activities.UserRegistrationFisrtDetail;
import com.syririx.gadgetsecure.tracking.CouponController;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CustomDialog;
import com.syririx.gadgetsecure.util.ErrorMessages;
import com.syririx.gadgetsecure.util.LoadingIndicator;

public class CouponRegistrationFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        ResponseCallback {
    View rootView;
    /**
     * Length rules applied by submitForm: the mobile number must have exactly 10 characters,
     * coupon and barcode exactly 8, the promo code at least 4 and the IMEI at least 15.
     */
    private final int mobileLength = 10;
    private final int couponLength = 8;
    private final int barcodeLength = 8;
    private final int codeLength = 8;
    private final int promoLength = 4;
    private final int pinLength = 4;
    private final int shortLength = 4;
    private final int otpLength = 6;
    private final int imeiLength = 15;
    private final int maxLength = 17;
    EditText imeiInput;
    /**
     * Chooses the promo branch of submitForm; onCheckedChanged sets it from the promo switch,
     * which starts unchecked, so the coupon and barcode form is the default.
     */
    public boolean promoEnabled;


    EditText mobileInput;
    EditText couponInput;
    EditText barcodeInput;
    EditText promoInput;
    Button registerButton;
    private TextView headerText;
    private TextView detailText;
    /**
     * Values captured by the last submitForm; the registration-details screen receives them as the
     * "mobile" and "imei" extras.
     */
    private String imei;
    private String mobileNo;
    /**
     * Dialog currently shown; onClick reads its type to tell the confirm dialog from a message
     * dialog.
     */
    private CustomDialog dialog;
    /**
     * Overwritten only when a success response carries a payload, so a success with a null payload
     * reuses the previous value.
     */
    private boolean registered;
    /**
     * Result of registrationService.isInsurance() after an unregistered success; when true the
     * confirm dialog is shown instead of opening the details screen.
     */
    private boolean pendingConfirm;
    private CouponController registrationService;
    private Switch promoSwitch;
    private Switch imeiSwitch;
    /**
     * One watcher shared by all five inputs, so it sees edits to any of them, including the IMEI
     * prefilled in setupViews.
     */
    private TextWatcher textWatcher = new CouponTextWatcher(this);
    /**
     * Last non-zero code from handleCouponResponse, -1 until one arrives; handleCouponSuccess acts
     * only on 61 or 62.
     */
    private int statusCode = -1;
    /**
     * Written by handleEvent for events 10 and 19; each later event of the same code replaces the
     * stored value.
     */
    Object pendingResult;
    Object pendingPromo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_coupon_registration, container, false);
        // Created with each view; onDestroy unregisters it.
        registrationService = new CouponController();
        setupViews();
        // Must follow setupViews, where promoSwitch is found; hiding the switch leaves the form in
        // coupon mode.
        hideSwitch();
        return rootView;
    }

    /**
     * The text watcher is attached before the IMEI text is set, so it sees that prefill, and the
     * promo switch is unchecked before its listener is attached, so onCheckedChanged does not run
     * for it.
     */
    public void setupViews() {
        headerText = (TextView) rootView.findViewById(R.id.tv_coupon_header);
        headerText.setText(getResources().getString(R.string.coupan_registration_heading_text));
        headerText.setTypeface(PlaySureApplication.dinMediumTypeface);
        detailText = (TextView) rootView.findViewById(R.id.tv_coupon_detail);
        detailText.setTypeface(PlaySureApplication.dinBoldTypeface);
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Device ID from TelephonyManager, used as the default IMEI here and again when the IMEI
        // switch is turned off.
        String deviceId = telephonyManager.getDeviceId();
        registerButton = (Button) rootView.findViewById(R.id.btn_resgister);
        promoSwitch = (Switch) rootView.findViewById(R.id.promo_switch);
        imeiSwitch = (Switch) rootView.findViewById(R.id.switch_imei);
        imeiSwitch.setTextOff("No");
        imeiSwitch.setTypeface(PlaySureApplication.dinCondensedTypeface);
        imeiSwitch.setTextOn("Yes");
        promoSwitch.setTextOff("No");
        promoSwitch.setTypeface(PlaySureApplication.dinCondensedTypeface);
        promoSwitch.setTextOn("Yes");
        promoSwitch.setChecked(false);
        mobileInput = (EditText) rootView.findViewById(R.id.edt_mobileno);
        couponInput = (EditText) rootView.findViewById(R.id.edt_coupon);
        barcodeInput = (EditText) rootView.findViewById(R.id.edt_barcode);
        promoInput = (EditText) rootView.findViewById(R.id.edt_promocode);
        imeiInput = (EditText) rootView.findViewById(R.id.edt_imei);
        // The IMEI field stays read-only until the IMEI switch is turned on.
        imeiInput.setFocusable(false);
        mobileInput.setTypeface(PlaySureApplication.dinCondensedTypeface);
        couponInput.setTypeface(PlaySureApplication.dinCondensedTypeface);
        barcodeInput.setTypeface(PlaySureApplication.dinCondensedTypeface);
        promoInput.setTypeface(PlaySureApplication.dinCondensedTypeface);
        imeiInput.setTypeface(PlaySureApplication.dinCondensedTypeface);
        registerButton.setOnClickListener(this);
        mobileInput.addTextChangedListener(textWatcher);
        couponInput.addTextChangedListener(textWatcher);
        barcodeInput.addTextChangedListener(textWatcher);
        promoInput.addTextChangedListener(textWatcher);
        imeiInput.addTextChangedListener(textWatcher);
        promoSwitch.setOnCheckedChangeListener(this);
        imeiSwitch.setOnCheckedChangeListener(this);
        imeiInput.setText(deviceId);
        attachLayoutListener();
        // Subscription happens with each created view; onDestroy removes it.
        subscribeEvents();

    }

    private void hideSwitch() {
        promoSwitch.setVisibility(View.GONE);
    }

    /**
     * Reads and trims all inputs, hides the keyboard, stores the IMEI, then checks the fields of
     * the current mode and sends either validatePromoCode or registerCoupon. Only the first
     * failing field gets an error and focus, so each press reports one problem.
     */
    public void submitForm() {
        mobileNo = mobileInput.getText().toString().trim();
        String couponCode = couponInput.getText().toString().trim();
        String barcode = barcodeInput.getText().toString().trim();
        String promoCode = promoInput.getText().toString().trim();
        imei = imeiInput.getText().toString().trim();
        hideKeyboard();
        if (imei != null) {
            // Stored before validation, so the IMEI is kept in PreferenceStore even when the form
            // is rejected.
            PreferenceStore.getInstance().setImei(imei);
        }
        if (promoEnabled) {
            // Promo mode checks mobile, IMEI and promo code in that order; for example mobile
            // "98765" with promo "AB" marks only the mobile field, and the promo error appears on
            // a later press once the mobile is fixed.
            if (mobileNo.equals("") || mobileNo.length() != mobileLength || promoCode.equals("") || promoCode.length() < promoLength || imei.length() < imeiLength || imei.equals("")) {
                if (mobileNo.length() < mobileLength) {
                    mobileInput.setError(getResources().getString(R.string.coupan_mobile_error_text));
                    mobileInput.requestFocus();
                } else if (imei.length() < imeiLength) {
                    imeiInput.setError(getResources().getString(R.string.coupan_imei_error_text));
                    imeiInput.requestFocus();
                } else if (promoCode.length() < promoLength) {
                    promoInput.setError(getResources().getString(R.string.coupan_promo_error_text));
                    promoInput.requestFocus();
                }
            } else {
                // The request starts only when every field passes; the loading indicator is shown
                // first.
                LoadingIndicator.getInstance().show(getActivity());
                registrationService.validatePromoCode(mobileNo, promoCode, imei);
            }
        } else {
            // Coupon mode checks mobile, coupon, barcode, then IMEI; a 7-character coupon such as
            // "1234567" marks the coupon field and no request is sent.
            if (mobileNo.equals("") || mobileNo.length() != mobileLength || couponCode.length() != couponLength || couponCode.equals("") || barcode.length() != barcodeLength || barcode.equals("") || imei.length() < imeiLength || imei.equals("")) {
                if (mobileNo.length() < mobileLength) {
                    mobileInput.setError(getResources().getString(R.string.coupan_mobile_error_text));
                    mobileInput.requestFocus();
                } else if (couponCode.length() < couponLength) {
                    couponInput.setError(getResources().getString(R.string.coupan_code_error_text));
                    couponInput.requestFocus();
                } else if (barcode.length() < barcodeLength) {
                    barcodeInput.setError(getResources().getString(R.string.coupan_bar_code_error_text));
                    barcodeInput.requestFocus();
                } else if (imei.length() < imeiLength) {
                    imeiInput.setError(getResources().getString(R.string.coupan_imei_error_text));
                    imeiInput.requestFocus();
                }
            } else {
                LoadingIndicator.getInstance().show(getActivity());
                registrationService.registerCoupon(mobileNo, imei, couponCode, barcode);
            }
        }


    }

    @Override
    public void onClick(View v) {
        // OK and Cancel come from the CustomDialog instances, which get this fragment as their
        // listener; the register button was wired in setupViews.
        switch (v.getId()) {
            case R.id.btn_ok:
                // Type 7 is the confirm dialog made by showConfirmDialog, whose OK opens the
                // registration-details screen with the mobile and IMEI of the last submit; the OK
                // of any other dialog goes to handleCouponSuccess.
                if (dialog.getType() == (7)) {
                    dialog.dismiss();
                    Intent regiStartEvent = new Intent(getActivity(),
                            UserRegistrationFisrtDetail.class);
                    regiStartEvent.putExtra("mobile",mobileNo);
                    regiStartEvent.putExtra("imei", imei);
                    // Started from the activity with request code 100, so the result is delivered
                    // to the activity's onActivityResult rather than to this fragment.
                    getActivity().startActivityForResult(regiStartEvent, 100);
                } else {
                    handleCouponSuccess();
                }
                break;
            case R.id.btn_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_resgister:
                submitForm();
                break;

        }
    }

    /**
     * Closes the dialog; only codes 61 and 62 from the last coupon response then mark the user
     * registered with 5, open the approval screen and finish the activity, and any other code just
     * closes the dialog.
     */
    private void handleCouponSuccess() {
        if (dialog != null)
            dialog.dismiss();
        if (statusCode == 62 || statusCode == 61) {
            PreferenceStore.getInstance().setUserRegistered(5);
            Intent regiStartEvent = new Intent(getActivity(), PromoRequestApprovedActivity.class);
            getActivity().startActivity(regiStartEvent);
            getActivity().finish();
        }

    }

    private void attachLayoutListener() {
        RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_coupon);
        // KeyboardVisibilityListener receives the fragment and the root layout and runs on every
        // layout pass of the root's view tree.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardVisibilityListener(this, rootLayout));
    }

    /**
     * Method to hide the soft keyboard.
     */
    public void hideKeyboard() {
        // Hides the keyboard only if the activity has a focused view, using that view's window
        // token; with no focus it does nothing.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The promo switch swaps between the coupon-plus-barcode inputs and the promo-code input and
     * stores the choice in PreferenceStore. The IMEI switch makes the IMEI editable with the
     * cursor at its end, or locks it again and resets it to the device ID, discarding any edit.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.promo_switch:
                promoEnabled = isChecked;
                couponInput = (EditText) rootView.findViewById(R.id.edt_coupon);
                barcodeInput = (EditText) rootView.findViewById(R.id.edt_barcode);
                promoInput = (EditText) rootView.findViewById(R.id.edt_promocode);
                PreferenceStore.getInstance().setPromo(promoEnabled);
                View view = rootView.findViewById(R.id.view_coupon);
                if (isChecked) {
                    couponInput.setVisibility(View.GONE);
                    barcodeInput.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    promoInput.setVisibility(View.VISIBLE);
                } else {
                    couponInput.setVisibility(View.VISIBLE);
                    barcodeInput.setVisibility(View.VISIBLE);
                    view.setVisibility(View.VISIBLE);
                    promoInput.setVisibility(View.GONE);
                }
                break;
            case R.id.switch_imei:
                if (isChecked) {
                    imeiInput.setFocusableInTouchMode(true);
                    imeiInput.setFocusable(true);
                    imeiInput.requestFocus();
                    imeiInput.setSelection(imeiInput.getText().length());
                } else {
                    imeiInput.setFocusable(false);
                    TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                    String deviceId = telephonyManager.getDeviceId();
                    imeiInput.setText(deviceId);
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        // Unsubscribes and unregisters the controller before the superclass teardown, so no
        // further responses reach this fragment.
        unsubscribeEvents();
        registrationService.unregister();
        super.onDestroy();
    }

    @Override
    public int handleEvent(int eventCode, Object data) {
        switch (eventCode) {
            // Payloads for events 10 and 19 are kept in fields and handled on the UI thread by
            // RegisterResponseRunnable and CouponResponseRunnable. Both return 2, and other codes
            // return 3.
            case 10:
                pendingResult = data;
                getActivity().runOnUiThread(new RegisterResponseRunnable(this));
                return 2;
            case 19:
                {
                    pendingPromo = data;
                    getActivity().runOnUiThread(new CouponResponseRunnable(this));
                }
                return 2;
        }
        return 3;
    }

    public void subscribeEvents() {
        // Registers with callback 201 of the registry; handleEvent receives its events.
        CallbackRegistry.getInstance().getCallback(201).register(this, 500);
    }

    public void unsubscribeEvents() {
        CallbackRegistry.getInstance().getCallback(201).unregister(this);
    }

    /**
     * Returns true when an error was shown. A failure with no server message gets a local dialog
     * with the ErrorMessages text for its code, and one with a message goes to the activity's
     * showError. A success opens the dashboard for a registered user, and otherwise the confirm
     * dialog or the registration-details screen, as registrationService.isInsurance() decides.
     */
    final boolean handleRegisterResponse(Object data) {
        boolean messageShown = false;
        Result response = (Result) data;

        if (response.getCode() != 0) {
            if (TextUtils.isEmpty(response.getMessage())) {
                showMessageDialog(getResources().getString(R.string.error_text), ErrorMessages.getMessage(response.getCode()), response.getCode());
                messageShown = true;
            } else {
                ((BaseActivity) getActivity()).showError(response, 0);
                messageShown = true;
            }
        } else {
            CouponResult couponResult = (CouponResult) response.getPayload();
            if (couponResult != null)
                registered = couponResult.isRegistered();
            if (registered) {

                Intent startEvent = new Intent(getActivity(),
                        DashboardActivity.class);
                getActivity().startActivityForResult(startEvent, 100);
            } else {
                pendingConfirm = registrationService.isInsurance();
                if (pendingConfirm) {
                    showConfirmDialog();
                } else {
                    Intent regiStartEvent = new Intent(getActivity(),
                            UserRegistrationFisrtDetail.class);
                    regiStartEvent.putExtra("mobile",mobileNo);
                    regiStartEvent.putExtra("imei", imei);
                    getActivity().startActivityForResult(regiStartEvent, 100);
                }
            }
        }
        return messageShown;
    }

    /**
     * Returns true when a message was shown. Codes 61 and 62 get a local dialog whose OK runs
     * handleCouponSuccess, and other failures go to showError. On success a registered user goes
     * to the dashboard when PreferenceStore holds a coupon code and to the approval screen when it
     * does not; an unregistered user follows the same path as in handleRegisterResponse.
     */
    final boolean handleCouponResponse(Object data) {
        boolean messageShown = false;
        Result response = (Result) data;

        if (response.getCode() != 0) {
            // Only non-zero codes are stored, so a success leaves the previous statusCode in
            // place.
            statusCode = response.getCode();
            if (statusCode == 62 || statusCode == 61) {
                String status = getResources().getString(R.string.error_text);
                // 61 is titled with the success text and 62 with the error text; for example 61
                // with an empty message shows ErrorMessages.getMessage(61) with no icon, and its
                // OK opens the approval screen.
                if (statusCode == 61)
                    status = getResources().getString(R.string.success_text);
                if (TextUtils.isEmpty(response.getMessage())) {
                    showMessageDialog(status, ErrorMessages.getMessage(response.getCode()), response.getCode());
                } else {
                    showMessageDialog(status, response.getMessage(), response.getCode());
                }
                messageShown = true;
            } else {
                ((BaseActivity) getActivity()).showError(response, 0);
                messageShown = true;
            }
        } else {
            CouponResult couponResult = (CouponResult) response.getPayload();
            if (couponResult != null)
                registered = couponResult.isRegistered();
            if (registered) {
                if (!TextUtils.isEmpty(PreferenceStore.getInstance().getCouponCode())) {
                    Intent startEvent = new Intent(getActivity(),
                            DashboardActivity.class);
                    getActivity().startActivityForResult(startEvent, 100);
                } else {
                    Intent startEvent = new Intent(getActivity(),
                            PromoRequestApprovedActivity.class);
                    getActivity().startActivityForResult(startEvent, 100);
                }

            } else {
                pendingConfirm = registrationService.isInsurance();
                if (pendingConfirm) {
                    showConfirmDialog();
                } else {
                    Intent regiStartEvent = new Intent(getActivity(),
                            UserRegistrationFisrtDetail.class);
                    regiStartEvent.putExtra("mobile", mobileNo);
                    regiStartEvent.putExtra("imei", imei);
                    getActivity().startActivityForResult(regiStartEvent, 100);
                }
            }
        }
        return messageShown;
    }

    /**
     * Type 7 marks this as the confirm dialog for onClick; its array holds title, message and "2",
     * and only an OK label is given.
     */
    private void showConfirmDialog() {
        String infoMsg = getResources().getString(
                R.string.document_dialog_message);
        String infoTitle = getResources().getString(
                R.string.Confirm);
        Object[] objs = new Object[3];
        objs[0] = infoTitle;
        objs[1] = infoMsg;
        objs[2] = "2";
        dialog = new CustomDialog(getActivity(), objs,
                (7),
                this, null, null, getResources().getString(
                R.string.ok_text));
        dialog.show();
    }

    /**
     * Type 1 message dialog holding title, message and "1"; it uses the error icon except for code
     * 61, which is shown with none.
     */
    private void showMessageDialog(String status, String msg, int code) {
        Object[] objs = new Object[3];
        objs[0] = status;
        objs[1] = msg;
        objs[2] = "1";
        Drawable icon = getResources().getDrawable(R.drawable.ic_register_error);
        switch (code) {
            case 61:
                icon = null;
                break;
        }
        dialog = new CustomDialog(getActivity(), objs, (1), this, null, icon, null);
        dialog.show();
    }


}
