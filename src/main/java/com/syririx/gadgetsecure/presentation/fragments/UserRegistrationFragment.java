/*
 * Collects the first registration step, name, date of birth and gender, and hands it with the
 * mobile and imei arguments to UserRegistrationDetailSecond. onCreateView reads the arguments and
 * calls initViews, which wires the date row and Next button to onClick, a shared text watcher on
 * the Next button, the gender spinner and a keyboard layout listener. The date row opens a picker
 * capped at eighteen years ago; onDateSet rejects later days with a toast and otherwise stores
 * text and millis through setSelectedDate. submitForm checks the fields in order and either starts
 * the next activity or shows one error.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.activities.UserRegistrationDetailSecond;
import com.syririx.gadgetsecure.presentation.adapters.GenderSpinnerAdapter;
import com.syririx.gadgetsecure.util.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class UserRegistrationFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    /**
     * Package-private and read by the layout listener created in attachLayoutListener.
     */
    View rootView;
    private TextView headerText;
    private EditText nameEdit;
    private TextView dobEdit;
    private EditText genderEdit;
    private RelativeLayout dobLayout;
    private ImageView calendarIcon;
    private TextView detailTitle;
    /**
     * Millis of the accepted birth date, 0 until one is set; showDatePicker treats 0 as nothing
     * chosen.
     */
    private long selectedDateMillis;
    private CustomDialog dialog;
    private Button nextButton;
    private Spinner genderSpinner;
    private String[] genderArray;
    private String mobileNumber;
    private String imeiNumber;
    /**
     * Set by showDatePicker before the dialog opens and read by setSelectedDate when a date comes
     * back, so the result lands on the row that opened the picker.
     */
    private int dateTargetId;
    /**
     * Gender names with an empty string at index 0, in the same order as the spinner's items, so a
     * spinner position indexes it directly.
     */
    ArrayList<String> genderList;
    private final int mobileLength = 10;
    private final int nameMinLength = 8;
    private final int addressMinLength = 8;
    private final int stateMinLength = 4;
    private final int cityMinLength = 4;
    private final int pincodeLength = 6;
    private final int imeiLength = 15;
    private final int serialLength = 17;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_user_registation_fisrt, container, false);
        // getArguments must not be null here. A missing key yields null, which is later put into
        // the intent extras as is.
        mobileNumber = getArguments().getString("mobile");
        imeiNumber = getArguments().getString("imei");
        initViews();
        return rootView;
    }

    public void initViews() {
        headerText = (TextView) rootView.findViewById(R.id.tv_coupon_header);
        headerText.setText(getResources().getString(R.string.user_reg_text));
        headerText.setTypeface(PlaySureApplication.dinMediumTypeface);
        detailTitle = (TextView) rootView.findViewById(R.id.tv_user_detail_fisrt);
        detailTitle.setTypeface(PlaySureApplication.dinBoldTypeface);

        genderArray = getResources().getStringArray(R.array.gender_arrays);

        nextButton = (Button) rootView.findViewById(R.id.btn_next);
        nameEdit = (EditText) rootView.findViewById(R.id.edt_name);
        genderEdit = (EditText) rootView.findViewById(R.id.edt_gender);
        calendarIcon = (ImageView) rootView.findViewById(R.id.iv_calender);
        dobEdit = (TextView) rootView.findViewById(R.id.edt_dob);
        dobLayout = (RelativeLayout) rootView.findViewById(R.id.rl_dob);
        dobLayout.setOnClickListener(this);
        nameEdit.setTypeface(PlaySureApplication.dinCondensedTypeface);
        dobEdit.setTypeface(PlaySureApplication.dinCondensedTypeface);

        nextButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(textWatcher);
        // dobEdit is filled by setSelectedDate, not by typing, and that setText also fires this
        // watcher.
        dobEdit.addTextChangedListener(textWatcher);
        genderEdit.addTextChangedListener(textWatcher);

        genderList = new ArrayList<String>();
        List<String> list = Arrays.asList(genderArray);
        genderList = new ArrayList<String>(list);
        // Empty first entry so that no gender is preselected
        genderList.add(0, "");
        // toArray gets an array one slot short, so it returns a new one of the right size: with
        // two names from resources, genderList is "", first, second and genderArray has three
        // entries.
        genderArray = genderList.toArray(new String[list.size()]);

        genderSpinner = (Spinner) rootView.findViewById(R.id.gender_spinner);
        genderSpinner.setAdapter(new GenderSpinnerAdapter(getActivity(), genderArray));
        attachLayoutListener();
    }

    /**
     * Checks name, then date, then the spinner's gender, and reports only the first empty one. The
     * gender sent comes from the spinner; the name and date are trimmed before the check and
     * before they are sent.
     */
    public void submitForm() {

        String name = nameEdit.getText().toString().trim();
        String dob = dobEdit.getText().toString().trim();
        String gender = genderEdit.getText().toString().trim();
        // The keyboard is hidden before any dialog or next screen appears.
        hideKeyboard();

        int position = genderSpinner.getSelectedItemPosition();
        // Position 0 is the empty entry, so no selection fails the check below.
        String gendername = genderList.get(position);


        if (!name.equals("") && !dob.equals("")
                && (!gendername.equals(""))) {

            Intent userdetailintent = new Intent(getActivity(), UserRegistrationDetailSecond.class);
            userdetailintent.putExtra("name", name);
            userdetailintent.putExtra("dob", dob);
            userdetailintent.putExtra("gender", gendername);
            userdetailintent.putExtra("mobile", mobileNumber);
            userdetailintent.putExtra("imei", imeiNumber);
            getActivity().setResult(100, userdetailintent);
            getActivity().startActivityForResult(userdetailintent, 100);

        } else if (name.equals("")) {

            // A missing name is shown as an error on the field and focuses it; a missing date or
            // gender uses a CustomDialog with the same error icon.
            nameEdit.setError(getResources().getString(R.string.user_name_error));
            nameEdit.requestFocus();
        } else if (dob.equals("")) {
            Object[] message = new Object[3];
            message[0] = getResources().getString(R.string.error_text);
            message[1] = getResources().getString(R.string.user_dob_error);
            message[2] = "1";
            dialog = new CustomDialog(getActivity(), message, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
            dialog.show();
        } else if (gendername.equals("")) {
            Object[] message = new Object[3];
            message[0] = getResources().getString(R.string.error_text);
            message[1] = getResources().getString(R.string.user_gender_error);
            message[2] = "1";
            dialog = new CustomDialog(getActivity(), message, 1, null, null, getResources().getDrawable(R.drawable.ic_register_error), null);
            dialog.show();
        }
        return;
    }

    /**
     * Runs the same one-third height check as DetailKeyboardListener, but against this fragment's
     * rootView; it attaches nothing if rootView or rl_user_detail is missing.
     */
    private void attachLayoutListener() {
        if (rootView != null) {
            RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_detail);
            if (rootLayout != null) {

                rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Hides the orange detail bar while the soft keyboard takes up the screen
                    @Override
                    public void onGlobalLayout() {
                        int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                        // Integer division: a 1920 px root view and a 1100 px layout differ by
                        // 820, which exceeds 640, so the bar is hidden.
                        if (heightDiff > rootLayout.getRootView().getHeight() / 3) {
                            ((LinearLayout) rootView.findViewById(R.id.ll_detail_orange)).setVisibility(View.GONE);
                        } else
                            ((LinearLayout) rootView.findViewById(R.id.ll_detail_orange)).setVisibility(View.VISIBLE);
                    }
                });


            }

        }
    }

    @Override
    public void onClick(View view) {
        // Only rl_dob and btn_next get this listener in initViews; any other id falls through.
        switch (view.getId()) {
            case R.id.rl_dob:
                showDatePicker(view.getId());

                break;
            case R.id.btn_next:
                submitForm();
                break;

            default:
                break;
        }
    }

    /**
     * Opens at the stored birth date if there is one, else eighteen years before today on the same
     * month and day. Any exception while building or showing the dialog is printed and no picker
     * appears.
     */
    public void showDatePicker(int viewId) {

        try {
            hideKeyboard();
            DatePickerDialog datePickerDialog;
            // Stored before the dialog opens so onDateSet, through setSelectedDate, knows which
            // row to fill.
            dateTargetId = viewId;

            TimeZone tZone = TimeZone.getDefault();
            Calendar calendar = Calendar.getInstance(tZone);
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int millisYear = currentYear;
            int millisMonth = currentMonth;
            int millisDay = currentDayOfMonth;
            if (dateTargetId == R.id.rl_dob) {
                // A non-zero value means a date was accepted earlier, so the picker reopens on it.
                if (selectedDateMillis != 0) {
                    calendar.setTimeInMillis(selectedDateMillis);
                    millisYear = calendar.get(Calendar.YEAR);
                    millisMonth = calendar.get(Calendar.MONTH);
                    millisDay = calendar.get(Calendar.DAY_OF_MONTH);
                    datePickerDialog = new DatePickerDialog(getActivity(), this, millisYear, millisMonth, millisDay);
                } else {
                    datePickerDialog = new DatePickerDialog(getActivity(), this, millisYear - 18, millisMonth, millisDay);
                }
            } else
                datePickerDialog = new DatePickerDialog(getActivity(), this, currentYear, currentMonth, currentDayOfMonth);

            Window window = datePickerDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);

            datePickerDialog.setCancelable(true);
            // setMaxDate exists only from API 11, so older devices get no upper bound and rely on
            // the check in onDateSet.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (dateTargetId == R.id.rl_dob) {
                    Calendar maxcalender = Calendar.getInstance();
                    // The cap is the current moment moved back eighteen years, keeping month, day
                    // and time, so no later day can be picked.
                    int minYear = maxcalender.get(Calendar.YEAR) - 18;
                    maxcalender.set(Calendar.YEAR, minYear);
                    long minDate = maxcalender.getTimeInMillis();
                    datePickerDialog.getDatePicker().setMaxDate(minDate);
                } else {
                    datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                }

            }
            TextView tvTitle = new TextView(getActivity());
            tvTitle.setText("Select Date");
            tvTitle.setPadding(25, 25, 25, 25);
            tvTitle.setTextSize(20);
            datePickerDialog.setCustomTitle(tvTitle);
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only rl_dob is stored; any other target is ignored. Setting the text also fires textWatcher,
     * which refreshes the Next button alpha.
     */
    public void setSelectedDate(String date, long dateMilli) {
        switch (dateTargetId) {
            case R.id.rl_dob:
                dobEdit.setText(date);
                selectedDateMillis = dateMilli;
                break;

            default:
                break;
        }

    }

    /**
     * Does nothing when no view in the activity has focus, since there is no window token to pass.
     */
    public void hideKeyboard() {
        // Hide soft keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shared by the name, date and gender fields and rechecks all three on every change: 1.0 alpha
     * only when all are non-blank after trimming, else 0.5. It only changes the look; the button
     * stays clickable and submitForm does its own checks.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!nameEdit.getText().toString().trim().isEmpty() && !dobEdit.getText().toString().trim().isEmpty()
                    && !genderEdit.getText().toString().trim().isEmpty()) {

                nextButton.setAlpha(1.0f);

            } else {
                nextButton.setAlpha(0.5f);
            }

        }
    };

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // monthOfYear is zero-based, so one is added for display, and no leading zeros are added:
        // day 5 of month index 2 becomes "5/3/" followed by the year.
        String selectedDay = null, selectedMonth = null, selectedYear = null;

        selectedYear = String.valueOf(year);
        selectedMonth = String.valueOf(monthOfYear + 1);
        selectedDay = String.valueOf(dayOfMonth);

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);
        // The picked day takes the current clock time so it can be compared with a cutoff that
        // also carries the current time; any later day is then rejected and any earlier day
        // accepted.
        Calendar pickedDate = new GregorianCalendar(year, monthOfYear, dayOfMonth, hour, minute, second);

        Calendar check = GregorianCalendar.getInstance();
        check.setTime(new Date());
        check.add(Calendar.YEAR, -18);

        // Dates on or after the cutoff show the age toast and leave the stored date unchanged.
        if ((pickedDate.getTimeInMillis()) >= (check.getTimeInMillis())) {
            Toast.makeText(getActivity(), getResources().getString(R.string.age_message), Toast.LENGTH_LONG).show();
        } else {
            // This local shadows the field; setSelectedDate is what writes the field.
            long selectedDateMillis = pickedDate.getTimeInMillis();
            setSelectedDate(selectedDay + "/" + selectedMonth + "/" + selectedYear, selectedDateMillis);
        }

    }
}
