/*
 * Wraps a String array in the platform spinner layouts and sets the typeface on each row the
 * adapter builds or recycles, both in the closed spinner and in its drop-down list.
 */
package com.syririx.gadgetsecure.presentation.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syririx.gadgetsecure.PlaySureApplication;

/**
 * Adapter for the gender spinner; shows each entry in the condensed font used by the form fields.
 */
public class GenderSpinnerAdapter extends ArrayAdapter<String> {

	public GenderSpinnerAdapter(Context context, String[] items) {
		super(context, android.R.layout.simple_spinner_item, items);
		// The closed spinner uses simple_spinner_item and the open list this layout; both have a
		// TextView at the root, which the casts below rely on.
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setTypeface(PlaySureApplication.dinCondensedTypeface);
		return view;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getDropDownView(position, convertView, parent);
		view.setTypeface(PlaySureApplication.dinCondensedTypeface);
		return view;
	}
}
