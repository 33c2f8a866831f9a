package com.syririx.gadgetsecure.presentation.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.coupon.IsExistingUserRequest;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.LoadingIndicator;

import logging.Logger;

/**
 * Entry screen after the splash: opens registration, or checks an existing user by mobile number
 * and IMEI. The check result comes back through the callback registry (group 5).
 */
public class FlowCheckActivity extends BaseActivity implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener,ResponseCallback
{

	private Dialog existingUserDialog;
	private Button registrationButton,existingUserButton;
	private String disclaimerUrl="https://disclaimer.example/disclaimer.html";
	private final int mobileLength =10;
	private final int imeiLength=15;
	private final int serialLength=17;
	
	
	
	@Override
	protected void onCreate(final Bundle icicle) 
	{
		// Window features must be requested before any content is set, so this comes before
		// setContentView and also before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(icicle);
		setContentView(R.layout.layout_flowcheck);
		initViews();
		// Registers this activity for the existing-user result. onDestroy removes the
		// registration.
		subscribeToEvents();
		
	}


	private void initViews() {
		
		registrationButton=(Button)findViewById(R.id.btnregistration);
		existingUserButton=(Button)findViewById(R.id.btnexistingUser);
		// Clearing the transformation method shows the labels as written, not as transformed by
		// the theme (for example upper-cased).
		registrationButton.setTransformationMethod(null);
		existingUserButton.setTransformationMethod(null);
		registrationButton.setOnClickListener(this);
		existingUserButton.setOnClickListener(this);
		
	}

	
/******************************************************************************************
	 * Method Name            :   onClick
	 *  This method will intimate the system at the occurrence of a user action on
	 *  the "Activity". On receiving this message the "Activity" has to act appropriately
	 *  in the presence of stimulus.
	 *  
	 *  @return  Void -->  (No return)
	 *******************************************************************************************/

	@Override
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
		// Both dialog buttons hide the soft keyboard. Cancel closes the dialog itself. Submit
		// leaves closing to submitExistingUser, which keeps the dialog open when the input fails.
		case R.id.btn_cancel:
			existingUserDialog.dismiss();
			hideKeyboard();
			break;
		case R.id.btn_submit:
			hideKeyboard();
			submitExistingUser();
			break;
			
		case R.id.btnregistration:
			openRegistration();
			break;
			
		case R.id.btnexistingUser:
			showExistingUserDialog();
			break;	

		// All other ids, including the dialog's two delete buttons, go to the base class.
		default:
			super.onClick(view);
			break;
		}
	}
	
	/**
	 * Both branches finish this screen, so Back does not return here. Only saved state 4 continues
	 * at CouponRegistrationActivity; every other state starts at the disclaimer.
	 */
	private void openRegistration(){

		// the saved registration state decides where registration continues
		switch (PreferenceStore.getInstance().getUserRegistered()) 
		{
		case 4:
			startActivity(new Intent(this, CouponRegistrationActivity.class));
			finish();
			break;

		default:
			startActivity(new Intent(this, DisclaimerActivity.class));
			finish();
			break;
		}
		
	}
	
	/**
	 * A new dialog is built on every tap. existingUserDialog always refers to the latest one, and
	 * submitExistingUser and onFocusChange read their fields from it. The IMEI field is prefilled
	 * with the device id from TelephonyManager.
	 */
	private void showExistingUserDialog() {
		
		
		 existingUserDialog = new Dialog(this);
		 existingUserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 existingUserDialog.setContentView(R.layout.layout_existingdialog);
		 EditText edtMobile=(EditText)existingUserDialog.findViewById(R.id.edt_ext_mobile);
		 EditText edtImei=(EditText)existingUserDialog.findViewById(R.id.edt_ext_imei);
		 edtMobile.setOnFocusChangeListener(this);
		 edtImei.setOnFocusChangeListener(this);
		 edtMobile.addTextChangedListener(this);
		 edtImei.addTextChangedListener(this);
		 
		 final TelephonyManager manager=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String imei=manager.getDeviceId();
			
		 
		 Button btnDeltMobile = (Button)existingUserDialog.findViewById(R.id.btn_delt_mobile);
		 Button btnDeltIMEI=(Button)existingUserDialog.findViewById(R.id.btn_delt_imei);
		 btnDeltMobile.setOnClickListener(this);
		 btnDeltIMEI.setOnClickListener(this);
		 edtImei.setText(imei);
		 Button cancel = (Button)existingUserDialog.findViewById(R.id.btn_cancel);
		 Button btnSubmit = (Button) existingUserDialog.findViewById(R.id.btn_submit);
		 cancel.setOnClickListener(this);
		 btnSubmit.setOnClickListener(this);
		 existingUserDialog.show();
		
			
	}

	
	/**
	 * Input is accepted only when the trimmed mobile number has exactly 10 characters and the
	 * trimmed IMEI has at least 15. For example, " 9876543210 " trims to 10 characters and passes.
	 * A mobile number longer than 10 characters triggers neither the request nor an error message.
	 */
	private void submitExistingUser() {
		
		EditText edtMobile=(EditText)existingUserDialog.findViewById(R.id.edt_ext_mobile);
		EditText edtImei = (EditText)existingUserDialog.findViewById(R.id.edt_ext_imei);
		String strMobile = edtMobile.getText().toString().trim();
		String strIMEI = edtImei.getText().toString().trim();
		
		// The IMEI is saved before the request is sent. PromoRequestApprovedActivity later reads
		// it back as its promo code. The loading indicator stays up until the result reaches
		// handleEvent.
		if(!strMobile.equals("") && strMobile.length()==mobileLength && strIMEI.length()>=imeiLength && !strIMEI.equals(""))
		{
			PreferenceStore.getInstance().setImei(strIMEI);
			new IsExistingUserRequest(strIMEI, strMobile).startRequest();
			existingUserDialog.dismiss();
			LoadingIndicator.getInstance().show(this);

		}
		
		// Only one error is shown at a time, mobile first. The IMEI error appears only once the
		// mobile number has at least 10 characters.
		if(strMobile.length()<mobileLength)
		{
			edtMobile.setError(getResources().getString(R.string.coupan_mobile_error_text));
			edtMobile.requestFocus();
		}	else if(strIMEI.length()<imeiLength)
		{
			edtImei.setError(getResources().getString(R.string.coupan_imei_error_text));
			edtImei.requestFocus();
		}
		
	}

	/******************************************************************************************
	 * Method Name            :   hideKeyboard
	 *  This method will hide the soft keyboard on the basis of view event.
	 *  
	 *  @return  Void -->  (No return)
	 *******************************************************************************************/

	public void hideKeyboard() {

		// HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly. Nothing
		// happens when no view has focus.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		View currentView = getCurrentFocus();

		if(currentView!=null)
			inputManager.hideSoftInputFromWindow(currentView.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

	}

	

	/******************************************************************************************
	 * Method Name            :   onDestroy
	 *  This method will destroy the current "Activity" and unregister it from the events.
	 *  
	 *  @return  Void -->  (No return)
	 *
	 *******************************************************************************************/

	@Override
	protected void onDestroy() 
	{	
		super.onDestroy();
		// Unregistering stops the registry from calling back into a destroyed activity.
		unsubscribeFromEvents();
	}

	/******************************************************************************************
	 * Method Name            :   handleEvent
	 *  This method handles the result of the existing user request.
	 *  
	 *  @return int   -->  Integer Value
	 * 
	 ********************************************************************************************/

	@Override
	public int handleEvent(final int id, final Object args) 
	{
		// The callback may arrive off the main thread, so all UI work is posted with
		// runOnUiThread. Only id 21 is handled. Its argument must be a Result, and code 0 counts
		// as success. The id is returned unchanged.
		switch (id) 
		{

		// existing user validation result
		case 21:

			final Result result=(Result) args;

			if(result.getCode()==0)
			{
				
				Logger.log(Log.INFO,"Existing User sucuess!!" );
				runOnUiThread(new FlowCheckResultRunnable(this, args));

			}else
			{
			
				runOnUiThread(new FlowCheckErrorRunnable(this, result));
			
			}
			break;

		default:
			break;
		}	
		return id;
	}




	/********************************************************************************************
	 * Method Name            :   subscribeToEvents
	 * This method registers the "Activity".
	 * 
	 * @return      Void   -->   (No return)
	 *********************************************************************************************/

	public void subscribeToEvents() 
	{
		CallbackRegistry.getInstance().getCallback(5).register(this,500);
	}


	/********************************************************************************************
	 * Method Name            :   unsubscribeFromEvents
	 * This method will unregister the instance of "Activity".
	 * 
	 * @return      Void   -->   (No return)
	 *********************************************************************************************/

	public void unsubscribeFromEvents() 
	{
		CallbackRegistry.getInstance().getCallback(5).unregister(this);
	}


	/********************************************************************************************
	 * Method Name			:	navigateToDashboard
	 * This method will navigate to the dashboard and finishes the activity.
	 * 
	 * @return     	 Void	-->		(No return)
	 *********************************************************************************************/

	final void navigateToDashboard(){

		// State 2 is the value SplashScreenActivity.navigateByState sends straight to
		// DashboardActivity on the next launch.
		PreferenceStore.getInstance().setUserRegistered(2);
		startActivity(new Intent(FlowCheckActivity.this, DashboardActivity.class));
		finish();

	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before,
			final int count) {

		
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count,
			final int after) {

	}

	@Override
	public void afterTextChanged(final Editable s) {


	}

	/******************************************************************************************
	 * Method Name            :   onFocusChanged
	 *  This method receives the on focus intimation of the dialog fields.
	 *  
	 *  @return  Void -->  (No return)
	 *
	 *******************************************************************************************/
	@Override
	public void onFocusChange(final View v, boolean hasFocus) {

		final Button imeiDelete 	= (Button) existingUserDialog.findViewById(R.id.btn_delt_imei);

		switch (v.getId()) 
		{

		}

	}

}
