/*
 * Collects a user's email, address, pin code, optional mobile, state, city, device brand and, when
 * registrationPresenter.isInsurance() returns true, invoice details, then submits them through
 * CouponController as either a promo-code or a coupon registration. Name, date of birth, gender,
 * mobile and IMEI arrive as fragment arguments and are passed through to the submit call. States,
 * cities and brands are fetched in a chain: each selection in one spinner requests the list for
 * the next. Replies reach handleEvent, which stores them and posts tasks to the UI thread, and the
 * handle*Response methods turn a Result into spinner lists, an error dialog or a move to the next
 * activity. The confirm button stays disabled until setupBrandSpinner runs, and the fragment stays
 * registered with CallbackRegistry from setupViews until onDestroyView.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.coupon.PromoRegistrationRequest;
import com.syririx.gadgetsecure.coupon.RegisterCouponUserRequest;
import com.syririx.gadgetsecure.model.City;
import com.syririx.gadgetsecure.model.ErrorInfo;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.model.Tag;
import com.syririx.gadgetsecure.presentation.activities.DashboardActivity;
import com.syririx.gadgetsecure.presentation.activities.PromoRequestApprovedActivity;
import com.syririx.gadgetsecure.presentation.adapters.SpinnerTextAdapter;
import com.syririx.gadgetsecure.util.CustomDialog;
import com.syririx.gadgetsecure.util.ErrorMessages;
import com.syririx.gadgetsecure.util.LoadingIndicator;
import com.syririx.gadgetsecure.util.NetworkUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserDetailFragment extends Fragment implements
        DatePickerDialog.OnDateSetListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemSelectedListener, ResponseCallback
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Taken from the "gender" argument and passed unchanged into both submit methods.
     */
    private String gender;
    String userName;
    /**
     * Read once in onCreateView from PreferenceStore; true routes every submission to
     * submitPromoCode, false to submitPromoRegistration.
     */
    private boolean promoEnabled;
    /**
     * Set only by onTouch the first time it retries the state request and never cleared, so there
     * is at most one retry per fragment instance.
     */
    boolean hasLoadedStates;
    private RelativeLayout dopLayout;
    private TextView headerText;
    EditText emailField, mobileField, addressField, invoiceValueField, invoiceNumberField,
            cityField, pinCodeField;
    TextView dateOfPurchaseText;
    private ImageView calendarIcon;
    /**
     * The view id that opened the date picker; setDate writes a date only when this is rl_dop.
     */
    private int dateTargetId;
    private String dob, imei;
    private CustomDialog errorDialog;
    /**
     * Brand entries in payload order; deviceBrandNames holds their labels shifted by one because
     * of the "" placeholder at index 0.
     */
    private ArrayList<Tag> deviceBrandList;
    private String[] stateArrays, cityArrays;
    private ArrayList<City> cityList;
    private TextView userDetailHeader, couponHeaderText;
    private Spinner stateSpinner, citySpinner, deviceBrandSpinner;
    private String mobile;
    Button confirmButton;
    /**
     * Copy of registrationPresenter.isInsurance() taken in setupInvoiceVisibility; submitForm uses
     * it to decide whether invoice number, invoice value and purchase date are required and sent.
     */
    boolean invoiceSectionVisible;
    /**
     * State entries as ErrorInfo objects: getErrorMessage() supplies the display name and
     * getErrorCode() the value sent to requestCities.
     */
    private ArrayList<ErrorInfo> stateList;
    View rootView;
    /**
     * Latest response for each event type, written by handleEvent just before it posts the
     * matching task to the UI thread.
     */
    Object stateResponse, brandResponse, registrationResponse, approvalResponse, cityResponse;
    com.syririx.gadgetsecure.tracking.CouponController registrationPresenter;
    /**
     * Built by handleCityResponse with "" at index 0; null until the first successful city load,
     * which submitForm treats as no city chosen.
     */
    ArrayList<String> cityNames;
    ArrayList<String> deviceBrandNames;
    /**
     * Starts as an empty list and is replaced in handleStateResponse; the empty size is what lets
     * onTouch retry the state request.
     */
    ArrayList<String> stateNames = new ArrayList<String>();
    /**
     * A non-empty mobile must have exactly this many characters; an empty one is allowed and sent
     * as "".
     */
    private final int mobileLength = 10;
    /**
     * Minimum text length of the invoice value, checked on the string, not on the parsed number.
     */
    private final int minInvoiceValueLength = 4;
    private final int minInvoiceNumberLength = 2;
    /**
     * The pin code text must have exactly this length; its parsed value is sent separately.
     */
    private final int pinCodeLength = 6;
    /**
     * Epoch millis of the chosen purchase date, including the time of day when it was picked; 0
     * means no date chosen, and showDatePicker then opens on today.
     */
    private long selectedDateMillis;

    /**
     * One watcher instance, created with this fragment, is shared by seven input fields attached
     * in setupViews.
     */
    private TextWatcher textWatcher = new DetailTextWatcher(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every later findViewById goes through rootView, so setupViews and the spinner setup
        // methods must run after this inflate.
        rootView = inflater.inflate(R.layout.layout_user_detail_second, container, false);
        String fName = null;
        // Only the text before the first space goes into the greeting: "first second" greets
        // "first", and a name with no space is used whole.
        userName = getArguments().getString("name");
        if(userName.contains(" ")){
        	String[] names = userName.split(" ");
        	fName = names[0];
        }
        else{
        	fName = userName;
        }
        // These arguments are not shown in the form; dob is parsed as dd/MM/yyyy in submitForm,
        // the others are sent as they are.
        dob = getArguments().getString("dob");
        gender = getArguments().getString("gender");
        mobile = getArguments().getString("mobile");
        imei = getArguments().getString("imei");
        headerText = (TextView) rootView.findViewById(R.id.tv_user_detail_fisrt);
        headerText.setText(fName + getResources().getString(R.string.user_detail_header_second_text));
        headerText.setTypeface(PlaySureApplication.dinBoldTypeface);
        // The presenter must exist before setupViews, because setupInvoiceVisibility calls
        // isInsurance() on it to choose whether the invoice section is shown.
        registrationPresenter = new com.syririx.gadgetsecure.tracking.CouponController();
        promoEnabled = com.syririx.gadgetsecure.tracking.PreferenceStore.getInstance().isPromo();

        hideKeyboard();
        // setupViews ends by registering this fragment with CallbackRegistry, so that registration
        // is in place before loadDetails sends the first state request.
        setupViews();
        loadDetails();
        selectedDateMillis = 0;
        return rootView;
    }

    /**
     * Shows the loading indicator and asks the presenter for the state list; onTouch calls it
     * again for its single retry.
     */
    private void loadDetails(){
        LoadingIndicator.getInstance().show(getActivity());
        registrationPresenter.requestStates();
    }

    /**
     * Binds the form widgets, sets fonts and listeners, and puts the cascade in its initial state:
     * city and brand spinners hidden and the confirm button disabled. It needs rootView inflated
     * and registrationPresenter created first.
     */
    public void setupViews(){

        couponHeaderText = (TextView) rootView.findViewById(R.id.tv_coupon_header);
        couponHeaderText.setText(getResources().getString(R.string.user_reg_text));
        couponHeaderText.setTypeface(PlaySureApplication.dinMediumTypeface);

        userDetailHeader = (TextView) rootView.findViewById(R.id.tv_user_detail_fisrt);
        userDetailHeader.setTypeface(PlaySureApplication.dinBoldTypeface);
        stateArrays = getResources().getStringArray(R.array.state_arrays);
        cityArrays = getResources().getStringArray(R.array.city_arrays);
        confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
        emailField = (EditText) rootView.findViewById(R.id.edt_email);
        cityField = (EditText) rootView.findViewById(R.id.edt_city);
        pinCodeField = (EditText) rootView.findViewById(R.id.edt_pincode);
        mobileField = (EditText) rootView.findViewById(R.id.edt_mobile);
        addressField = (EditText) rootView.findViewById(R.id.edt_address);

        // Needs registrationPresenter; it also looks up the invoice widgets, which are looked up
        // again just below.
        setupInvoiceVisibility();

        invoiceValueField = (EditText) rootView.findViewById(R.id.edt_invoice);
        invoiceNumberField = (EditText) rootView.findViewById(R.id.edt_invoice_number);
        dateOfPurchaseText = (TextView) rootView.findViewById(R.id.edt_dop);
        calendarIcon = (ImageView) rootView.findViewById(R.id.iv_calender);

        emailField.setTypeface(PlaySureApplication.dinCondensedTypeface);
        cityField.setTypeface(PlaySureApplication.dinCondensedTypeface);
        pinCodeField.setTypeface(PlaySureApplication.dinCondensedTypeface);
        mobileField.setTypeface(PlaySureApplication.dinCondensedTypeface);
        addressField.setTypeface(PlaySureApplication.dinCondensedTypeface);
        invoiceValueField.setTypeface(PlaySureApplication.dinCondensedTypeface);
        invoiceNumberField.setTypeface(PlaySureApplication.dinCondensedTypeface);
        dateOfPurchaseText.setTypeface(PlaySureApplication.dinCondensedTypeface);

        confirmButton.setOnClickListener(this);
        // The shared textWatcher covers email, address, mobile, invoice value, invoice number,
        // purchase date and pin code; the city text field gets a font but no watcher.
        emailField.addTextChangedListener(textWatcher);

        addressField.addTextChangedListener(textWatcher);
        mobileField.addTextChangedListener(textWatcher);
        invoiceValueField.addTextChangedListener(textWatcher);
        invoiceNumberField.addTextChangedListener(textWatcher);
        dateOfPurchaseText.addTextChangedListener(textWatcher);
        pinCodeField.addTextChangedListener(textWatcher);

        dopLayout = (RelativeLayout) rootView.findViewById(R.id.rl_dop);
        dopLayout.setOnClickListener(this);
        citySpinner = (Spinner) rootView.findViewById(R.id.city_spinner);
        // The city and brand spinners start hidden and are revealed in onItemSelected, the city
        // spinner when a state is picked and the brand spinner when a city is picked.
        citySpinner.setVisibility(View.GONE);
        View cityDivider = rootView.findViewById(R.id.view_city);
        cityDivider.setVisibility(View.GONE);

        deviceBrandSpinner = (Spinner) rootView.findViewById(R.id.device_brand_spinner);
        deviceBrandSpinner.setVisibility(View.GONE);
        cityDivider.setVisibility(View.GONE);

        // Confirm stays disabled until setupBrandSpinner enables it, so a form cannot be submitted
        // before a brand list has been bound.
        confirmButton.setEnabled(false);
        citySpinner.setEnabled(false);
        stateSpinner = (Spinner) rootView.findViewById(R.id.spinner_state);
        citySpinner = (Spinner) rootView.findViewById(R.id.city_spinner);
        // Touches on the state spinner go to onTouch, which can retry the state request when no
        // list has arrived yet.
        stateSpinner.setOnTouchListener(this);
        attachLayoutListener();
        registerListener();
    }

    /**
     * Shows or hides the invoice value field, invoice number field, purchase-date text, calendar
     * icon, their divider views and the rl_dop row together, based on
     * registrationPresenter.isInsurance(), and stores that answer in invoiceSectionVisible.
     */
    private void setupInvoiceVisibility(){
        invoiceValueField = (EditText) rootView.findViewById(R.id.edt_invoice);
        invoiceNumberField = (EditText) rootView.findViewById(R.id.edt_invoice_number);
        dateOfPurchaseText = (TextView) rootView.findViewById(R.id.edt_dop);
        calendarIcon = (ImageView) rootView.findViewById(R.id.iv_calender);
        View dopTopView = rootView.findViewById(R.id.view_dop_top);
        View dopBottomView = rootView.findViewById(R.id.view_bottom_dop);
        View invoiceValueView = rootView.findViewById(R.id.view_invoice_value);
        View invoiceTopView = rootView.findViewById(R.id.view_invoice_top);
        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.rl_dop);

        invoiceSectionVisible = registrationPresenter.isInsurance();
        if(invoiceSectionVisible){
            invoiceValueField.setVisibility(View.VISIBLE);
            invoiceNumberField.setVisibility(View.VISIBLE);
            dateOfPurchaseText.setVisibility(View.VISIBLE);
            calendarIcon.setVisibility(View.VISIBLE);
            dopTopView.setVisibility(View.VISIBLE);
            dopBottomView.setVisibility(View.VISIBLE);

            invoiceValueView.setVisibility(View.VISIBLE);
            invoiceTopView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
        }
        else{
            invoiceValueField.setVisibility(View.GONE);
            invoiceNumberField.setVisibility(View.GONE);
            dateOfPurchaseText.setVisibility(View.GONE);
            calendarIcon.setVisibility(View.GONE);
            dopTopView.setVisibility(View.GONE);
            dopBottomView.setVisibility(View.GONE);
            invoiceValueView.setVisibility(View.GONE);
            invoiceTopView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds cityNames (with 2 passed to SpinnerTextAdapter) to the city spinner and routes
     * selections to onItemSelected; cityNames must already be built by handleCityResponse.
     */
    final void setupCitySpinner(){
        citySpinner = (Spinner) rootView.findViewById(R.id.city_spinner);
        SpinnerTextAdapter simpleAdapter = new SpinnerTextAdapter(getActivity(),cityNames, 2);
        citySpinner.setAdapter(simpleAdapter);
        citySpinner.setOnItemSelectedListener(this);
    }

    /**
     * Enables the confirm button and binds deviceBrandNames with 3 passed to the adapter; no
     * selection listener is set, so submitForm reads the brand from getSelectedItemPosition.
     */
    final void setupBrandSpinner(){
        confirmButton.setEnabled(true);
        deviceBrandSpinner = (Spinner) rootView.findViewById(R.id.device_brand_spinner);
        SpinnerTextAdapter simpleAdapter = new SpinnerTextAdapter(getActivity(), deviceBrandNames, 3);
        deviceBrandSpinner.setAdapter(simpleAdapter);
    }

    /**
     * Binds stateNames with 1 passed to the adapter and routes selections to onItemSelected, which
     * starts the city request.
     */
    final void setupStateSpinner(){
        stateSpinner = (Spinner) rootView.findViewById(R.id.spinner_state);
        SpinnerTextAdapter simpleAdapter = new SpinnerTextAdapter(getActivity(),stateNames, 1);
        stateSpinner.setAdapter(simpleAdapter);
        stateSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Reads and trims every field, converts the dates and numbers, then either calls one of the
     * two presenter submit methods or reports the first failing check. The typed mobile is
     * optional: empty is sent as "", otherwise it must be exactly 10 characters. The loading
     * indicator is shown only just before a submit call, so a failed check leaves the screen idle.
     */
    public void submitForm(){
        hideKeyboard();
        final String email = emailField.getText().toString().trim();
        final String address = addressField.getText().toString().trim();
        final String mobileNo = mobileField.getText().toString().trim();
        String pinCode = pinCodeField.getText().toString().trim();
        final String invoiceValue = invoiceValueField.getText().toString().trim();
        final String invoiceNumber = invoiceNumberField.getText().toString().trim();
        final String dateOfPurchase = dateOfPurchaseText.getText().toString().trim();
        // The dob argument is parsed with dd/MM/yyyy into epoch millis in the default time zone;
        // dateOfBirthMillis stays 0 when dob is null.
        long dateOfBirthMillis = 0;
        String dobValue = dob;
        Date dobDate = null;
        DateFormat dobDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        if(dobValue != null){
            try {
                dobDate = dobDateFormat.parse(dobValue);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(dobValue != null){
            dateOfBirthMillis = dobDate.getTime();
        }

        // The purchase date sent is parsed from the displayed text, so it is midnight of that day
        // rather than the time of day kept in selectedDateMillis; empty or unparsable text leaves
        // 0.
        long dateOfPurchaseMillis = 0;
        DateFormat dopDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date dopDate = null;
        if(dateOfPurchase != null){
            try {
                dopDate = dopDateFormat.parse(dateOfPurchase);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(dopDate != null){
            dateOfPurchaseMillis = dopDate.getTime();
        }
        // Parse failures are swallowed and leave 0: "12345a", or an invoice value such as
        // "99999999999" that overflows int, both give 0. The length checks below still look at the
        // text, not at these numbers.
        int pinCodeValue = 0;
        if(pinCode != null){
            try{pinCodeValue = Integer.parseInt(pinCode);}catch(NumberFormatException nfe){}
        }
        int invoiceValueInt = 0;
        if(invoiceValue != null){
            try{invoiceValueInt = Integer.parseInt(invoiceValue);}catch(NumberFormatException nfe){}
        }
        // Build.MODEL is sent as the device model; the brand comes from the spinner.
        final String deviceModel = Build.MODEL;
        // couponCode feeds submitPromoRegistration and promoCode feeds submitPromoCode; both are
        // read from PreferenceStore at the moment of submission.
        final String couponCode = com.syririx.gadgetsecure.tracking.PreferenceStore.getInstance().getCouponCode();
        // Index 0 of stateNames is the "" placeholder, so a spinner still at its first entry
        // yields an empty stateName and the state error dialog.
        final int stateSelectedPos = stateSpinner.getSelectedItemPosition();
        final String stateName = stateNames.get(stateSelectedPos);
        final int selectedPos = citySpinner.getSelectedItemPosition();
        // cityNames is null until a city list has loaded; cityName then stays null, which
        // TextUtils.isEmpty treats as empty and which leads to the city error dialog. The brand
        // below follows the same rule.
        String cityName = null;
        if(cityNames != null) {
            cityName = cityNames.get(selectedPos);
        }
        final String city2 = cityName;
        final int selectedBrandPos = deviceBrandSpinner.getSelectedItemPosition();
        String brandName = null;
        if(deviceBrandNames != null) {
            brandName = deviceBrandNames.get(selectedBrandPos);
        }
        final String brand = brandName;

        final String promoCode = com.syririx.gadgetsecure.tracking.PreferenceStore.getInstance().getPromoCode();

        // Four paths come from two flags. promoEnabled picks submitPromoCode or
        // submitPromoRegistration, and invoiceSectionVisible decides whether invoice number,
        // invoice value and purchase date are required.
        if(promoEnabled) {
            if(invoiceSectionVisible) {
                // Submits when every required field passes and the typed mobile is empty, sending
                // "" for it; the mobile passed in as an argument is sent alongside in every submit
                // call. Example: invoice value "1000" meets the four-character minimum, "999" does
                // not, and the invoice number needs at least two characters.
                if(isValidEmail(email)&& !address.equals("")&& !TextUtils.isEmpty(stateName)&& !TextUtils.isEmpty(city2)&& !TextUtils.isEmpty(brand)&& pinCode.length() == pinCodeLength && !invoiceNumber.equals("")&& !invoiceValue.equals("")&& invoiceNumber.length() >= minInvoiceNumberLength && invoiceValue.length() >= minInvoiceValueLength && !dateOfPurchase.equals("")&& mobileNo.equals("")){
                    LoadingIndicator.getInstance().show(getActivity());
                    // submitPromoCode takes city before state and invoice number before invoice
                    // value; submitPromoRegistration below takes state before city and value
                    // before number, so argument order must be checked for each method separately.
                    registrationPresenter.submitPromoCode(promoCode, userName, dateOfBirthMillis, email, mobile, imei, address, city2, stateName, pinCodeValue, brand, deviceModel, "", gender, invoiceNumber, invoiceValueInt, dateOfPurchaseMillis);
                }
                else if(isValidEmail(email)&& !address.equals("")&& !TextUtils.isEmpty(stateName)&& !TextUtils.isEmpty(city2)&& !TextUtils.isEmpty(brand)&& pinCode.length() == pinCodeLength && !invoiceNumber.equals("")&& !invoiceValue.equals("")&& invoiceNumber.length() >= minInvoiceNumberLength && invoiceValue.length() >= minInvoiceValueLength && !dateOfPurchase.equals("")&& mobileNo.length() == mobileLength){
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoCode(promoCode, userName, dateOfBirthMillis, email, mobile, imei, address, city2, stateName, pinCodeValue, brand, deviceModel, mobileNo, gender, invoiceNumber, invoiceValueInt, dateOfPurchaseMillis);
                }
                else if(isValidEmail(email)&& !address.equals("")&& !TextUtils.isEmpty(stateName)&& !TextUtils.isEmpty(city2)&& !TextUtils.isEmpty(brand)&& pinCode.length() == pinCodeLength && !invoiceNumber.equals("")&& !invoiceValue.equals("")&& invoiceNumber.length() >= minInvoiceNumberLength && invoiceValue.length() >= minInvoiceValueLength && !dateOfPurchase.equals("") && mobileNo.equals("")){
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoCode(promoCode, userName, dateOfBirthMillis, email, mobile, imei, address, city2, stateName, pinCodeValue, brand, deviceModel, "", gender, invoiceNumber, invoiceValueInt, dateOfPurchaseMillis);
                }
                else if(isValidEmail(email)&& !address.equals("")&& !TextUtils.isEmpty(stateName)&& !TextUtils.isEmpty(city2)&& !TextUtils.isEmpty(brand)&& pinCode.length() == pinCodeLength && !invoiceNumber.equals("")&& !invoiceValue.equals("")&& invoiceNumber.length() >= minInvoiceNumberLength && invoiceValue.length() >= minInvoiceValueLength && !dateOfPurchase.equals("") && mobileNo.length() == mobileLength) {
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoCode(promoCode, userName, dateOfBirthMillis, email, mobile, imei, address, city2, stateName, pinCodeValue, brand, deviceModel, mobileNo, gender, invoiceNumber, invoiceValueInt, dateOfPurchaseMillis);
                }
                else if(email.equals("")){
                    emailField.setError(getResources().getString(R.string.user_detail_email_empty_text));
                    emailField.requestFocus();
                }
                else if(!email.equals("")&& !isValidEmail(email)){
                    emailField.setError(getResources().getString(R.string.user_detail_email_error_text));
                    emailField.requestFocus();
                }
                else if(address.equals("")){
                    addressField.setError(getResources().getString(R.string.user_detail_address_error_text));
                    addressField.requestFocus();
                }
                else if(TextUtils.isEmpty(stateName)){
                    // State, city and brand come from spinners, which have no inline error, so a
                    // dialog reports them instead.
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.user_state_error),"1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                }
                else if(TextUtils.isEmpty(city2)){
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.user_city_error),"1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                }
                else if(TextUtils.isEmpty(brand)){
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.device_brand_error),"1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                }
                else if(!mobileNo.equals("") && mobileNo.length() != mobileLength){
                    mobileField.setError(getResources().getString(R.string.coupan_mobile_error_text));
                    mobileField.requestFocus();
                }
                else if(pinCode.equals("") || pinCode.length() != pinCodeLength){
                    pinCodeField.setError(getResources().getString(R.string.user_detail_pin_code_length_error_text));
                    pinCodeField.requestFocus();
                }
                else if(invoiceValue.equals("")){
                    invoiceValueField.setError(getResources().getString(R.string.user_detail_invoice_value_error_text));
                    invoiceValueField.requestFocus();
                }
                else if(invoiceValue.length() < minInvoiceValueLength){
                    invoiceValueField.setError(getResources().getString(R.string.user_detail_invoice_value_error_text));
                    invoiceValueField.requestFocus();
                }
                else if(invoiceNumber.equals("")){
                    invoiceNumberField.setError(getResources().getString(R.string.user_detail_invoice_number_error_text));
                    invoiceNumberField.requestFocus();
                }
                else if(invoiceNumber.length() < minInvoiceNumberLength){
                    invoiceNumberField.setError(getResources().getString(R.string.user_detail_invoice_number_error_text));
                    invoiceNumberField.requestFocus();
                }
                else if(dateOfPurchase.equals("")) {
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.user_dop_error_text), "1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                }
            }
            else {

                // Without the invoice section the same rules apply minus the invoice fields, and
                // submitPromoCode receives "", 0 and 0 for invoice number, invoice value and
                // purchase date.
                if (isValidEmail(email) && !address.equals("") && !TextUtils.isEmpty(stateName) && !TextUtils.isEmpty(city2) && !TextUtils.isEmpty(brand) && pinCode.length() == pinCodeLength && mobileNo.equals("")) {
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoCode(promoCode, userName, dateOfBirthMillis, email, mobile, imei, address, city2, stateName, pinCodeValue, brand, deviceModel, "", gender, "", 0, 0);
                } else if (isValidEmail(email) && !address.equals("") && !TextUtils.isEmpty(stateName) && !TextUtils.isEmpty(city2) && !TextUtils.isEmpty(brand) && pinCode.length() == pinCodeLength && mobileNo.length() == mobileLength) {
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoCode(promoCode, userName, dateOfBirthMillis, email, mobile, imei, address, city2, stateName, pinCodeValue, brand, deviceModel, mobileNo, gender, "", 0, 0);
                } else if (isValidEmail(email) && !address.equals("") && !TextUtils.isEmpty(stateName) && !TextUtils.isEmpty(city2) && !pinCode.equals("") && pinCode.length() == pinCodeLength && mobileNo.equals("") && !TextUtils.isEmpty(brand)) {
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoCode(promoCode, userName, dateOfBirthMillis, email, mobile, imei, address, city2, stateName, pinCodeValue, brand, deviceModel, "", gender, "", 0, 0);
                } else if (isValidEmail(email) && !address.equals("") && !TextUtils.isEmpty(stateName) && !TextUtils.isEmpty(city2) && !pinCode.equals("") && pinCode.length() == pinCodeLength && mobileNo.length() == mobileLength && !TextUtils.isEmpty(brand)) {
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoCode(promoCode, userName, dateOfBirthMillis, email, mobile, imei, address, city2, stateName, pinCodeValue, brand, deviceModel, mobileNo, gender, "", 0, 0);
                } else if (email.equals("")) {
                    emailField.setError(getResources().getString(R.string.user_detail_email_empty_text));
                    emailField.requestFocus();
                } else if (!mobileNo.equals("") && mobileNo.length() < mobileLength) {
                    mobileField.setError(getResources().getString(R.string.coupan_mobile_error_text));
                    mobileField.requestFocus();
                } else if (!isValidEmail(email)) {
                    emailField.setError(getResources().getString(R.string.user_detail_email_error_text));
                    emailField.requestFocus();
                } else if (address.equals("")) {
                    addressField.setError(getResources().getString(R.string.user_detail_address_error_text));
                    addressField.requestFocus();
                } else if (TextUtils.isEmpty(stateName)) {
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.user_state_error), "1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                } else if (TextUtils.isEmpty(city2)) {
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.user_city_error), "1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                } else if (TextUtils.isEmpty(brand)) {
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.device_brand_error), "1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                } else if (!mobileNo.equals("") && mobileNo.length() != mobileLength) {
                    mobileField.setError(getResources().getString(R.string.coupan_mobile_error_text));
                    mobileField.requestFocus();
                } else if (pinCode.equals("") || pinCode.length() != pinCodeLength) {
                    pinCodeField.setError(getResources().getString(R.string.user_detail_pin_code_length_error_text));
                    pinCodeField.requestFocus();
                }
            }
        }
        else {
            if(invoiceSectionVisible) {
                // Coupon path: the same validation as the promo path, but the data goes to
                // submitPromoRegistration with the coupon code from PreferenceStore.
                if(isValidEmail(email)&& !address.equals("")&& !TextUtils.isEmpty(stateName)&& !TextUtils.isEmpty(city2)&& !TextUtils.isEmpty(brand)&& pinCode.length() == pinCodeLength && !invoiceNumber.equals("")&& !invoiceValue.equals("")&& invoiceNumber.length() >= minInvoiceNumberLength && invoiceValue.length() >= minInvoiceValueLength && !dateOfPurchase.equals("")&& mobileNo.equals("")){
                    LoadingIndicator.getInstance().show(getActivity());
                    // Argument order here is mobile argument, imei, couponCode, name, dob, gender,
                    // email, typed mobile, address, state, city, pin, brand, model, invoice value,
                    // invoice number, purchase date.
                    registrationPresenter.submitPromoRegistration(mobile, imei, couponCode, userName, dateOfBirthMillis, gender, email, "", address, stateName, city2, pinCodeValue, brand, deviceModel, invoiceValueInt, invoiceNumber, dateOfPurchaseMillis);
                }
                else if(isValidEmail(email)&& !address.equals("")&& !TextUtils.isEmpty(stateName)&& !TextUtils.isEmpty(city2)&& !TextUtils.isEmpty(brand)&& pinCode.length() == pinCodeLength && !invoiceNumber.equals("")&& !invoiceValue.equals("")&& invoiceNumber.length() >= minInvoiceNumberLength && invoiceValue.length() >= minInvoiceValueLength && !dateOfPurchase.equals("")&& mobileNo.length() == mobileLength){
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoRegistration(mobile, imei, couponCode, userName, dateOfBirthMillis, gender, email, mobileNo, address, stateName, city2, pinCodeValue, brand, deviceModel, invoiceValueInt, invoiceNumber, dateOfPurchaseMillis);
                }
                else if(isValidEmail(email)&& !address.equals("")&& !TextUtils.isEmpty(stateName)&& !TextUtils.isEmpty(city2)&& !TextUtils.isEmpty(brand)&& pinCode.length() == pinCodeLength && !invoiceNumber.equals("")&& !invoiceValue.equals("")&& invoiceNumber.length() >= minInvoiceNumberLength && invoiceValue.length() >= minInvoiceValueLength && !dateOfPurchase.equals("") && mobileNo.equals("")){
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoRegistration(mobile, imei, couponCode, userName, dateOfBirthMillis, gender, email, "", address, stateName, city2, pinCodeValue, brand, deviceModel, invoiceValueInt, invoiceNumber, dateOfPurchaseMillis);
                }
                else if(isValidEmail(email)&& !address.equals("")&& !TextUtils.isEmpty(stateName)&& !TextUtils.isEmpty(city2)&& !TextUtils.isEmpty(brand)&& pinCode.length() == pinCodeLength && !invoiceNumber.equals("")&& !invoiceValue.equals("")&& invoiceNumber.length() >= minInvoiceNumberLength && invoiceValue.length() >= minInvoiceValueLength && !dateOfPurchase.equals("") && mobileNo.length() == mobileLength) {
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoRegistration(mobile, imei, couponCode, userName, dateOfBirthMillis, gender, email, mobileNo, address, stateName, city2, pinCodeValue, brand, deviceModel, invoiceValueInt, invoiceNumber, dateOfPurchaseMillis);
                }
                else if(email.equals("")){
                    emailField.setError(getResources().getString(R.string.user_detail_email_empty_text));
                    emailField.requestFocus();
                }
                else if(!email.equals("")&& !isValidEmail(email)){
                    emailField.setError(getResources().getString(R.string.user_detail_email_error_text));
                    emailField.requestFocus();
                }
                else if(address.equals("")){
                    addressField.setError(getResources().getString(R.string.user_detail_address_error_text));
                    addressField.requestFocus();
                }
                else if(TextUtils.isEmpty(stateName)){
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.user_state_error),"1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                }
                else if(TextUtils.isEmpty(city2)){
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.user_city_error),"1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                }
                else if(TextUtils.isEmpty(brand)){
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.device_brand_error),"1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                }
                else if(!mobileNo.equals("") && mobileNo.length() != mobileLength){
                    mobileField.setError(getResources().getString(R.string.coupan_mobile_error_text));
                    mobileField.requestFocus();
                }
                else if(pinCode.equals("") || pinCode.length() != pinCodeLength){
                    pinCodeField.setError(getResources().getString(R.string.user_detail_pin_code_length_error_text));
                    pinCodeField.requestFocus();
                }
                else if(invoiceValue.equals("")){
                    invoiceValueField.setError(getResources().getString(R.string.user_detail_invoice_value_error_text));
                    invoiceValueField.requestFocus();
                }
                else if(invoiceValue.length() < minInvoiceValueLength){
                    invoiceValueField.setError(getResources().getString(R.string.user_detail_invoice_value_error_text));
                    invoiceValueField.requestFocus();
                }
                else if(invoiceNumber.equals("")){
                    invoiceNumberField.setError(getResources().getString(R.string.user_detail_invoice_number_error_text));
                    invoiceNumberField.requestFocus();
                }
                else if(invoiceNumber.length() < minInvoiceNumberLength){
                    invoiceNumberField.setError(getResources().getString(R.string.user_detail_invoice_number_error_text));
                    invoiceNumberField.requestFocus();
                }
                else if(dateOfPurchase.equals("")) {
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.user_dop_error_text), "1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                }
            }
            else{
                // Without the invoice section, submitPromoRegistration receives 0, "" and 0 for
                // invoice value, invoice number and purchase date.
                if(isValidEmail(email)&& !address.equals("")&& !TextUtils.isEmpty(stateName)&& !TextUtils.isEmpty(city2)&& !TextUtils.isEmpty(brand)&& pinCode.length() == pinCodeLength && mobileNo.equals("")){
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoRegistration(mobile, imei, couponCode, userName, dateOfBirthMillis, gender, email, "", address, stateName, city2, pinCodeValue, brand, deviceModel, 0, "", 0);
                }
                else if(isValidEmail(email)&& !address.equals("")&& !TextUtils.isEmpty(stateName)&& !TextUtils.isEmpty(city2)&& !TextUtils.isEmpty(brand)&& pinCode.length() == pinCodeLength && mobileNo.length() == mobileLength){
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoRegistration(mobile, imei, couponCode, userName, dateOfBirthMillis, gender, email, mobileNo, address, stateName, city2, pinCodeValue, brand, deviceModel,  0, "", 0);
                }
                else if(isValidEmail(email)&& !address.equals("")&& !TextUtils.isEmpty(stateName)&& !TextUtils.isEmpty(city2)&& !pinCode.equals("")&& pinCode.length() == pinCodeLength && mobileNo.equals("") && !TextUtils.isEmpty(brand)){
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoRegistration(mobile, imei, couponCode, userName, dateOfBirthMillis, gender, email, "", address, stateName, city2, pinCodeValue, brand, deviceModel, 0, "", 0);
                }
                else if(isValidEmail(email)&& !address.equals("") && !TextUtils.isEmpty(stateName)&& !TextUtils.isEmpty(city2)&& !pinCode.equals("")&& pinCode.length() == pinCodeLength && mobileNo.length() == mobileLength && !TextUtils.isEmpty(brand)) {
                    LoadingIndicator.getInstance().show(getActivity());
                    registrationPresenter.submitPromoRegistration(mobile, imei, couponCode, userName, dateOfBirthMillis, gender, email, mobileNo, address, stateName, city2, pinCodeValue, brand, deviceModel, 0, "", 0);
                }
                else if(email.equals("")){
                    emailField.setError(getResources().getString(R.string.user_detail_email_empty_text));
                    emailField.requestFocus();
                }
                else if(!isValidEmail(email)){
                    emailField.setError(getResources().getString(R.string.user_detail_email_error_text));
                    emailField.requestFocus();
                }
                else if(!mobileNo.equals("") && mobileNo.length() != mobileLength){
                    mobileField.setError(getResources().getString(R.string.coupan_mobile_error_text));
                    mobileField.requestFocus();
                }
                else if(pinCode.equals("") || pinCode.length() != pinCodeLength){
                    pinCodeField.setError(getResources().getString(R.string.user_detail_pin_code_length_error_text));
                    pinCodeField.requestFocus();
                }
                else if(address.equals("")){
                    addressField.setError(getResources().getString(R.string.user_detail_address_error_text));
                    addressField.requestFocus();
                }
                else if(TextUtils.isEmpty(stateName)){
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.user_state_error),"1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                }
                else if(TextUtils.isEmpty(city2)){
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.user_city_error),"1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                }
                else if(TextUtils.isEmpty(brand)){
                    Object[] labels = {getResources().getString(R.string.error_text),
                            getResources().getString(R.string.device_brand_error),"1"};
                    errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
                    errorDialog.show();
                }
            }
        }
    }

    /**
     * Stores 2 through setUserRegistered, starts DashboardActivity, sets result code 100 on the
     * host activity and finishes it.
     */
    private void goToDashboard(){
        com.syririx.gadgetsecure.tracking.PreferenceStore.getInstance().setUserRegistered(2);
        Intent i = new Intent(getActivity(), DashboardActivity.class);
        getActivity().startActivity(i);
        getActivity().setResult(100);
        getActivity().finish();
    }

    /**
     * Adds a DetailKeyboardListener, built with this fragment and the rl_user_detail layout, as a
     * global layout listener; if rootView or that layout is missing, nothing is attached.
     */
    private void attachLayoutListener() {
        if(rootView !=null) {
            RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.rl_user_detail);
            if (layout != null) {
                layout.getViewTreeObserver().addOnGlobalLayoutListener(new DetailKeyboardListener(this, layout));
            }
        }
    }

    /**
     * Confirm runs submitForm; the purchase-date row opens the picker with its own id, which
     * setDate later checks. Clicks on any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_confirm:
                submitForm();
                break;
            case R.id.rl_dop:
                showDatePicker(v.getId());
                break;
        }
    }

    /**
     * Dispatch is on the id of the selected item's view, not the spinner, so it depends on the
     * item layouts: ll_spinner_registration means a state was picked and ll_spinner_city a city.
     * Position 0 is the "" placeholder and does nothing; other positions map to list index
     * position - 1, so position 3 reads stateList.get(2).
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (view.getId()){
            case R.id.ll_spinner_registration:
                if(position > 0){
                    if(stateList != null) {
                        // A ShowLoadingTask is posted and the city spinner with its divider is
                        // revealed and enabled before the city request is sent.
                        getActivity().runOnUiThread(new ShowLoadingTask(this));
                        citySpinner.setVisibility(View.VISIBLE);
                        View cityDivider = rootView.findViewById(R.id.view_city);
                        cityDivider.setVisibility(View.VISIBLE);
                        citySpinner.setEnabled(true);
                        int errorCode = stateList.get(position - 1).getErrorCode();
                        // The chosen entry's getErrorCode() value is what requestCities receives
                        // to load the cities.
                        registrationPresenter.requestCities(errorCode);
                    }
                }
                break;
            case R.id.ll_spinner_city:
                if(position > 0) {
                    if(stateList != null && cityList != null) {
                        getActivity().runOnUiThread(new ShowLoadingTask(this));
                        // Picking a city reveals the brand spinner, its note text and divider,
                        // then requests brands by state name and city name; the state name is read
                        // from stateNames at the state spinner's current position, so that list
                        // must still match the spinner.
                        deviceBrandSpinner.setVisibility(View.VISIBLE);
                        TextView deviceHeaderText = (TextView) rootView.findViewById(R.id.tv_note_devices);
                        deviceHeaderText.setVisibility(View.VISIBLE);
                        View brandDivider = rootView.findViewById(R.id.view_device_brand);
                        brandDivider.setVisibility(View.VISIBLE);
                        deviceBrandSpinner.setEnabled(true);
                        int statePosition = stateSpinner.getSelectedItemPosition();
                        String stateName = stateNames.get(statePosition);
                        String cityName = cityList.get(position - 1).getName();
                        registrationPresenter.requestDeviceBrands(stateName, cityName);
                    }
                }
                break;
        }
    }

    /**
     * Does nothing, so the spinners keep their lists and visibility when the selection is cleared.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public static boolean isValidEmail(String email)
    {
        String e="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern p = Pattern.compile(e);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Hides the keyboard, remembers the requesting id for setDate, and opens a DatePickerDialog on
     * today, or on the stored purchase date when selectedDateMillis is non-zero. Any exception
     * while building the dialog is printed and swallowed, so the picker simply does not appear.
     */
    public void showDatePicker(int id) {
        try {
            hideKeyboard();
            dateTargetId = id;
            Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());
            int mYear = mCalendar.get(Calendar.YEAR);
            int mMonth = mCalendar.get(Calendar.MONTH);
            int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
            if(dateTargetId == R.id.rl_dop) {
                if(selectedDateMillis != 0) {
                    mCalendar.setTimeInMillis(selectedDateMillis);
                    mYear = mCalendar.get(Calendar.YEAR);
                    mMonth = mCalendar.get(Calendar.MONTH);
                    mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
                }
            }
            DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(),this,
                    mYear, mMonth, mDay);
            Window dpWindow = mDatePicker.getWindow();
            dpWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dpWindow.setGravity(Gravity.CENTER);
            mDatePicker.setCancelable(true);
            // The picker cannot go past the current moment; onDateSet still checks the combined
            // date and time against now.
            mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());
            TextView title = new TextView(getActivity());
            title.setText("Select Date");
            title.setPadding(25, 25, 25, 25);
            title.setTextSize(20);
            mDatePicker.setCustomTitle(title);
            mDatePicker.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the formatted date and keeps its millis only for the rl_dop target; any other
     * dateTargetId is ignored. Setting the text also fires the shared textWatcher.
     */
    public void setDate(String date, long millis) {
        switch (dateTargetId) {
            case R.id.rl_dop:
                dateOfPurchaseText.setText(date);
                selectedDateMillis = millis;
                break;
        }
    }

    /**
     * Hides the soft keyboard only when the activity has a focused view; with nothing focused
     * there is no window token to pass, so it does nothing.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Builds the display text without zero padding: month index 2 and day 5 give "5/3/" followed
     * by the year, with 1 added because DatePicker months start at 0. The day is combined with the
     * current hour, minute and second, and if that lies after now a toast is shown and the field
     * is left unchanged.
     */
    @Override
    public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
        String year = String.valueOf(selectedYear);
        String month = String.valueOf(selectedMonth + 1);
        String day = String.valueOf(selectedDay);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        Calendar completeCalendar = new GregorianCalendar(selectedYear, selectedMonth, selectedDay, hour, mins, seconds);
        if (completeCalendar.getTimeInMillis() > System.currentTimeMillis()) {
            Toast.makeText(
                    getActivity(),
                    getResources().getString(R.string.invalid_dop_message),
                    Toast.LENGTH_LONG).show();
        } else {
            long millis = completeCalendar.getTimeInMillis();
            setDate(day + "/" + month + "/" + year, millis);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView keeps handleEvent from firing into a view that is
        // being torn down, and it also releases the presenter.
        unregisterListener();
        super.onDestroyView();
    }

    /**
     * Each known type stores the response in its own field and posts a task built with this
     * fragment to the UI thread: 11 to stateResponse, 12 to cityResponse, 26 to brandResponse, 14
     * to registrationResponse, 20 to approvalResponse. It returns 1 for the three list types, 2
     * for the other two and 3 for anything else, and does no UI work itself.
     */
    @Override
    public int handleEvent(int type, Object response) {
        switch(type){
            case 11:
                stateResponse = response;
                getActivity().runOnUiThread(new StateResponseTask(this));
                return 1;

            case 12:
                cityResponse = response;
                getActivity().runOnUiThread(new CityResponseTask(this));
                return 1;
            case 26:
                brandResponse = response;
                getActivity().runOnUiThread(new BrandResponseTask(this));
                return 1;

            case 14:
                registrationResponse = response;
                getActivity().runOnUiThread(new RegistrationResponseTask(this));
                return 2;

            case 20:
                approvalResponse = response;
                getActivity().runOnUiThread(new ApprovalResponseTask(this));
                return 2;

            default:
                return 3;
        }
    }

    /**
     * A non-zero Result code shows the server message, or ErrorMessages' text for that code when
     * the message is empty, and returns true. Code 0 replaces stateList, rebuilds stateNames as ""
     * followed by each entry's getErrorMessage() (three states give four names), posts
     * StateSpinnerSetupTask and returns false.
     */
    boolean handleStateResponse(Object response){
        boolean errorExists = false;
        Result result = (Result) response;
        if (result.getCode() != 0) {
            errorExists = true;
            if(TextUtils.isEmpty(result.getMessage())){
                showError(ErrorMessages.getMessage(result.getCode()));
            }else{
                showError(result.getMessage());
            }
        } else if (result.getCode() == 0) {
            stateList = (ArrayList<ErrorInfo>) result.getPayload();
            stateNames = new ArrayList<String>();
            stateNames.add(0, "");
            for (int i = 0; i < stateList.size(); i++) {
                stateNames.add(stateList.get(i).getErrorMessage());
            }
            getActivity().runOnUiThread(new StateSpinnerSetupTask(this));

        }
        return errorExists;
    }

    /**
     * Same pattern for cities: names come from City.getName() after a "" at index 0, which keeps
     * onItemSelected's position - 1 aligned with cityList. Success posts CitySpinnerSetupTask.
     */
    boolean handleCityResponse(Object response){
        boolean errorExists = false;
        Result result = (Result) response;
        if (result.getCode() != 0) {
            errorExists = true;
            if(TextUtils.isEmpty(result.getMessage())){
                showError(ErrorMessages.getMessage(result.getCode()));
            }else{
                showError(result.getMessage());
            }
        } else if (result.getCode() == 0) {
            cityList = (ArrayList<City>) result.getPayload();
            cityNames = new ArrayList<String>();
            cityNames.add(0, "");
            for (int i = 0; i < cityList.size(); i++) {
                cityNames.add(cityList.get(i).getName());
            }
            getActivity().runOnUiThread(new CitySpinnerSetupTask(this));
        }
        return errorExists;
    }

    /**
     * Same pattern for brands using Tag.getLabel(); success posts BrandSpinnerSetupTask, while a
     * failure leaves any earlier deviceBrandNames in place.
     */
    final boolean handleBrandResponse(Object response){
        boolean errorExists = false;
        Result result = (Result) response;
        if (result.getCode() != 0) {
            errorExists = true;
            if(TextUtils.isEmpty(result.getMessage())){
                showError(ErrorMessages.getMessage(result.getCode()));
            }else{
                showError(result.getMessage());
            }
        } else if (result.getCode() == 0) {
            deviceBrandList = (ArrayList<Tag>) result.getPayload();
            deviceBrandNames = new ArrayList<String>();
            deviceBrandNames.add(0, "");
            for (int i = 0; i < deviceBrandList.size(); i++) {
                deviceBrandNames.add(deviceBrandList.get(i).getLabel());
            }
            getActivity().runOnUiThread(new BrandSpinnerSetupTask(this));

        }
        return errorExists;
    }

    /**
     * A non-zero code shows an error dialog and returns true; code 0 casts the payload and moves
     * on through goToDashboard, returning false.
     */
    final boolean handleRegistrationResponse(Object response){
        boolean errorExists = false;
        Result result = (Result) response;
        if (result.getCode() != 0) {
            if(TextUtils.isEmpty(result.getMessage())){
                showError(ErrorMessages.getMessage(result.getCode()));
                errorExists = true;
            }else{
                showError(result.getMessage());
                errorExists = true;
            }
        } else {
            RegisterCouponUserRequest regResult = (RegisterCouponUserRequest) result.getPayload();
            goToDashboard();
        }
        return errorExists;
    }

    /**
     * Errors here are handed to ApprovalErrorTask with the whole result instead of going
     * through showError. Success opens the approval screen.
     */
    final void handleApprovalResponse(Object response){
        Result result = (Result) response;
        if (result.getCode() != 0) {
            getActivity().runOnUiThread(new ApprovalErrorTask(this, result));
        } else {
            // The payload is cast to PromoRegistrationRequest, so a payload of another type would
            // throw ClassCastException before the approval screen opens.
            PromoRegistrationRequest approvalRequest = (PromoRegistrationRequest) result.getPayload();
            openApprovedScreen();
        }
    }

    /**
     * Builds a CustomDialog with the error title, the given message and the register error icon,
     * and shows it at once; it uses a local dialog, so the errorDialog field still refers to the
     * last validation dialog.
     */
    private void showError(String message) {
        Object[] labels = {getResources().getString(R.string.error_text),
                message,"1"};
        CustomDialog errorDialog = new CustomDialog(getActivity(), labels, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
        errorDialog.show();
    }

    /**
     * Subscribes this fragment to CallbackRegistry callback 201, passing 500 as the second
     * argument; unregisterListener must remove it from the same callback.
     */
    public void registerListener(){
        CallbackRegistry.getInstance().getCallback(201).register(this, 500);
    }

    /**
     * Uses the same callback id 201 as registerListener, then unregisters the presenter as well.
     */
    public void unregisterListener(){
        CallbackRegistry.getInstance().getCallback(201).unregister(this);
        registrationPresenter.unregister();
    }

    /**
     * Stores 5 through setUserRegistered, starts PromoRequestApprovedActivity with the IMEI as the
     * "imei" extra, sets result code 100 and finishes the host activity.
     */
    private void openApprovedScreen(){
        com.syririx.gadgetsecure.tracking.PreferenceStore.getInstance().setUserRegistered(5);
        Intent i = new Intent(getActivity(), PromoRequestApprovedActivity.class);
        i.putExtra("imei", imei);
        getActivity().startActivity(i);
        getActivity().setResult(100);
        getActivity().finish();
    }

    /**
     * The retry can only happen before any state list arrives, since a successful reply leaves at
     * least the "" placeholder in stateNames. hasLoadedStates is set before loadDetails so a
     * second touch cannot start another request, and false is returned so the spinner still
     * handles the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reload the state list once if it is still empty and the network is available
        if(!hasLoadedStates && NetworkUtils.isNetworkAvailable(getActivity())){
            if(stateNames !=null && stateNames.size()<=0){
                hasLoadedStates = true;
                loadDetails();
            }
        }
        return false;
    }
}
