/*
 * Drives the home RecyclerView. Position 0 is a header holding a banner ViewPager with a page
 * indicator, and each later position is one AppInfo from categories. Positions are offset by one
 * for the header throughout: in getItemCount, getCategory and onClick. Category rows take their
 * label, text color, background color and icon from AppInfo fields. A click tracks the category
 * and opens AppListActivity with it as the CategoryInfo extra.
 */
package com.syririx.gadgetsecure.presentation.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.AppIcon;
import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.model.Catalog;
import com.syririx.gadgetsecure.model.Category;
import com.syririx.gadgetsecure.presentation.CirclePageIndicator;
import com.syririx.gadgetsecure.presentation.FixedAspectRatioRelativeLayout;
import com.syririx.gadgetsecure.presentation.activities.AppListActivity;
import com.syririx.gadgetsecure.tracking.AnalyticsTracker;
import com.syririx.gadgetsecure.tracking.ImageLoaderHelper;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	private ArrayList<AppInfo> categories;
	private ArrayList<Category> banners;
	private Context context;
	/**
	 * onClick indexes catalog.getApps() with the same offset used for categories, so the two lists
	 * must line up.
	 */
	private Catalog catalog;

	public HomeAdapter(Context context, Catalog catalog,
			ArrayList<AppInfo> categories, ArrayList<Category> banners) {
		this.context = context;
		this.catalog = catalog;
		this.categories = categories;
		this.banners = banners;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		// Only types 0 and 1 from getItemViewType exist; any other type throws.
		if (viewType == 1) {
			View categoryView = LayoutInflater
					.from(parent.getContext())
					.inflate(R.layout.item_categories_grid, parent, false);
			viewHolder = new CategoryViewHolder(categoryView);
		} else if (viewType == 0) {
			View headerView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.syririx_hub_header_item, parent, false);
			viewHolder = new HeaderViewHolder(headerView);
		} else {
			throw new RuntimeException("there is no type that matches the type "
					+ viewType + " + make sure your using types correctly");
		}
		return viewHolder;

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		if (holder instanceof CategoryViewHolder) {
			CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
			AppInfo category = getCategory(position);

			categoryHolder.title.setText(category.getPackageName());
			categoryHolder.title
					.setTypeface(PlaySureApplication.dinMediumTypeface);
			// getIconUrl and getVersionName must hold color strings such as #RRGGBB;
			// Color.parseColor throws IllegalArgumentException otherwise.
			categoryHolder.title.setTextColor(Color.parseColor(category.getIconUrl()));
			categoryHolder.container.setBackgroundColor(Color.parseColor(category.getVersionName()));
			ImageLoaderHelper imageManager = PlaySureApplication
					.getImageManager();
			// Without screenshots the default icon is shown, so a recycled holder drops the icon it
			// last showed.
			if (!category.getScreenshots().isEmpty()) {
				AppIcon icon = PlaySureApplication.pickImageForDensity(category
						.getScreenshots());
				String iconUrl = (icon != null) ? icon.getUrl() : null;
				imageManager.displayImage(iconUrl, categoryHolder.icon, 1);
				imageManager.loadImage();
			} else {
				imageManager.displayImage(null, categoryHolder.icon, 1);
				imageManager.loadImage();
			}
			categoryHolder.container.setOnClickListener(this);
			categoryHolder.container.setTag(position);

		} else if (holder instanceof HeaderViewHolder) {
			HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

			// A new BannerPagerAdapter is built on every header bind, over the same banners list.
			BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(
					context, banners);
			headerHolder.bannerPager.setAdapter(bannerPagerAdapter);
			headerHolder.indicator.setViewPager(headerHolder.bannerPager);

		} 

	}

	@Override
	public int getItemCount() {
		// One extra row for the header, so an empty categories list still shows the header.
		// categories must be non-null.
		return categories.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The header takes view type 0 and every other row type 1, matching onCreateViewHolder.
		return isHeader(position) ? 0 : 1;
	}

	public boolean isHeader(int position) {
		return position == 0;
	}

	private AppInfo getCategory(int position) {
		// Example: position 3 maps to categories index 2.
		return categories.get(position - 1);
	}

	class CategoryViewHolder extends RecyclerView.ViewHolder {
		LinearLayout container;
		TextView title;
		ImageView icon;

		public CategoryViewHolder(View v) {
			super(v);
			title = (TextView) v.findViewById(R.id.tvCategory);
			container = (LinearLayout) v.findViewById(R.id.llCategory);
			icon = (ImageView) v.findViewById(R.id.ivCategory);
		}
	}

	class HeaderViewHolder extends RecyclerView.ViewHolder {
		ViewPager bannerPager;
		FixedAspectRatioRelativeLayout bannerContainer;
		CirclePageIndicator indicator;

		public HeaderViewHolder(View v) {
			super(v);
			bannerContainer = (FixedAspectRatioRelativeLayout) v
					.findViewById(R.id.rl_banner);
			// The banner area is forced visible whenever a header holder is created.
			bannerContainer.setVisibility(View.VISIBLE);

			bannerPager = (ViewPager) v.findViewById(R.id.vpBanner);
			indicator = (CirclePageIndicator) v.findViewById(R.id.indicator);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag holds the adapter position; the first row is the header
		int position = (Integer) v.getTag() - 1;
		// Example: tag 1, the first category row, gives index 0.
		AppInfo category = catalog.getApps().get(position);

		AnalyticsTracker.getInstance().trackCategoryClicked(
				String.valueOf(category.getVersionCode()), category.getPackageName());

		Intent intent = new Intent(context, AppListActivity.class);
		intent.putExtra("CategoryInfo", catalog.getApps().get(position));
		context.startActivity(intent);

	}
}
