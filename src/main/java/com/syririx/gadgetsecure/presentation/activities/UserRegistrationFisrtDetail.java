/*
 * First registration step: forwards the mobile and imei extras to UserRegistrationFragment as
 * arguments in the coupon layout's content frame. When any result for request code 100 comes back,
 * it sets its own result to 100 and finishes, passing the outcome on to its own caller.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.fragments.UserRegistrationFragment;

public class UserRegistrationFisrtDetail extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		Intent mainIntent = getIntent();
		String mobile = mainIntent.getStringExtra("mobile");
		String imei = mainIntent.getStringExtra("imei");
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		bundle.putString("imei", imei);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		Fragment fragment = new UserRegistrationFragment();
		fragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.fl_content_frame,
				fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent
			data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are ignored, and other request codes do nothing beyond the base
		// call.
		switch (requestCode) {
			case 100:
				setResult(100);
				finish();
				break;
		}
	}
}
