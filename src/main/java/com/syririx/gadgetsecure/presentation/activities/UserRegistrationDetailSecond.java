/*
 * Second registration step. It copies the name, dob, gender, mobile and imei string extras from
 * the launching intent into a bundle and shows UserDetailFragment with that bundle as arguments.
 * It uses the framework android.app fragment manager, not the support one, and the coupon layout's
 * content frame.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.fragments.UserDetailFragment;

public class UserRegistrationDetailSecond extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		Intent mainIntent = getIntent();
		// An extra that is missing comes back as null and is stored as null in the bundle, so the
		// fragment sees null for that key.
		String name = mainIntent.getStringExtra("name");
		String dob = mainIntent.getStringExtra("dob");
		String gender = mainIntent.getStringExtra("gender");
		String mobile = mainIntent.getStringExtra("mobile");
		String imei = mainIntent.getStringExtra("imei");

		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		bundle.putString("dob", dob);
		bundle.putString("gender", gender);
		bundle.putString("mobile", mobile);
		bundle.putString("imei", imei);
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		Fragment fragment = new UserDetailFragment();
		fragment.setArguments(bundle);
		// The replace adds no back stack entry, so Back leaves the activity rather than removing
		// the fragment.
		fragmentTransaction.replace(R.id.fl_content_frame,
				fragment);
		fragmentTransaction.commit();

	}
}
