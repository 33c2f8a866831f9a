/*
 * Spinner adapter over plain strings, where type selects both the row layout and the hint: 1 for
 * state, 2 for city, 3 for device brand. Each getView for those types inflates a fresh row and
 * sets the text and condensed typeface.
 */
package com.syririx.gadgetsecure.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;

import java.util.ArrayList;

/**
 * Adapter to hold spinner values which custom fonts
 */
public class SpinnerTextAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> items;
	/**
	 * Expected to be 1, 2 or 3; it is read in both switches of getView.
	 */
	private int type;

	public SpinnerTextAdapter(Context context, ArrayList<String> items,
			int type) {
		this.context = context;
		this.items = items;
		this.type = type;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Any other type keeps the passed-in view, which must then already contain tv_spinner.
		switch (type) {
		case 1:
			view = mLayoutInflater.inflate(R.layout.my_spinner_textview, null);
			break;

		case 2:
			view = mLayoutInflater
					.inflate(R.layout.city_spinner_textview, null);
			break;

		case 3:
			view = mLayoutInflater.inflate(R.layout.device_brand_spinner_textview, null);
			break;

		}
		TextView textView = (TextView) view.findViewById(R.id.tv_spinner);
		textView.setText(items.get(position));
		textView.setTypeface(PlaySureApplication.dinCondensedTypeface);

		// The hint shows only when the item text is empty.
		switch (type) {
		case 1:
			textView.setHint(context.getResources().getString(
					R.string.state_hint));
			break;

		case 2:
			textView.setHint(context.getResources().getString(R.string.city_hint));
			break;

		case 3:
			textView.setHint(context.getResources().getString(
					R.string.device_brand_hint));
			break;

		}
		return view;
	}
}
