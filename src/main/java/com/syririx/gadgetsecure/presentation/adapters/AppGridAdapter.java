/*
 * Shows ItemGroup entries as a RecyclerView grid, each row with an icon picked for the screen
 * density, a name from getSummary and a description from getTitle. Every row container carries its
 * adapter position as a tag and uses the adapter itself as click listener. onClick reads that tag
 * back, reports the click to AnalyticsTracker (with the category's fields when a category was
 * given) and then starts AppDetailsActivity. setItems only swaps the list reference; no change
 * notification is sent from here.
 */
package com.syririx.gadgetsecure.presentation.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.AppIcon;
import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.model.ItemGroup;
import com.syririx.gadgetsecure.presentation.activities.AppDetailsActivity;
import com.syririx.gadgetsecure.tracking.AnalyticsTracker;
import com.syririx.gadgetsecure.tracking.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements View.OnClickListener {
	private Context context;
	private List<ItemGroup> items;
	/**
	 * May be null: onClick then sends nulls for the category fields, and openAppDetails passes
	 * null as the CategoryInfo extra.
	 */
	private AppInfo category;

	public void setItems(List<ItemGroup> items) {
		this.items = items;
	}

	public AppGridAdapter(Context context,
			ArrayList<ItemGroup> items, AppInfo category) {
		this.context = context;
		this.items = items;
		this.category = category;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Inflated against the parent with attach set to false, so the parent's layout params
		// apply while RecyclerView does the attaching itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.app_grid_view_item, parent, false);
		return new AppViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
			int position) {

		AppViewHolder holder = (AppViewHolder) viewHolder;

		ImageLoaderHelper imageManager = PlaySureApplication.getImageManager();
		// pickImageForDensity may return null; the URL then becomes null and displayImage still
		// gets called, so a recycled row does not keep its old icon.
		AppIcon icon = PlaySureApplication.pickImageForDensity(items
				.get(position).getEntries());
		String iconUrl = (icon != null) ? icon.getUrl() : null;
		imageManager.displayImage(iconUrl, holder.icon, 1);
		// Each displayImage here is followed by loadImage on the same shared manager, as in the
		// other adapters.
		imageManager.loadImage();
		holder.name.setText(items.get(position).getSummary());
		holder.name.setTypeface(PlaySureApplication.dinMediumTypeface);

		holder.description.setText(items.get(position).getTitle());
		holder.description.setTypeface(PlaySureApplication.robotoRegularTypeface);
		holder.container.setOnClickListener(this);
		// The tag is the position at bind time; onClick casts it back to Integer.
		holder.container.setTag(position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty rather than throwing.
		return (items == null ? 0 : items.size());
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		ItemGroup item = items.get(position);
		if (category != null) {
			AnalyticsTracker
					.getInstance()
					.trackApplicationClickedFromList(
							String.valueOf(category.getVersionCode()),
							category.getPackageName(),
							String.valueOf(item.getGroupNumber()),
							String.valueOf(item.getSummary()));
		} else {
			AnalyticsTracker
					.getInstance()
					.trackApplicationClickedFromList(null, null,
							String.valueOf(item.getGroupNumber()),
							String.valueOf(item.getSummary()));

		}
		if (item != null) {
			openAppDetails(item.getGroupNumber());
		}

	}

	/**
	 * Uses the extra keys appId and CategoryInfo; HomeAdapter sends a category under the same
	 * CategoryInfo key.
	 */
	private void openAppDetails(int appId) {
		Intent i = new Intent(context, AppDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("appId", appId);
		bundle.putSerializable("CategoryInfo", category);
		i.putExtras(bundle);
		context.startActivity(i);
	}

	/**
	 * Looks up the four row views once per inflated layout, so binding does no findViewById calls.
	 */
	public static class AppViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout container;
		private ImageView icon;

		private TextView name;
		private TextView description;

		public AppViewHolder(View v) {
			super(v);
			container = (RelativeLayout) v.findViewById(R.id.rlApp);
			icon = (ImageView) v.findViewById(R.id.ivApp);
			name = (TextView) v.findViewById(R.id.tvAppName);
			description = (TextView) v.findViewById(R.id.tvAppDescription);
		}
	}

}
