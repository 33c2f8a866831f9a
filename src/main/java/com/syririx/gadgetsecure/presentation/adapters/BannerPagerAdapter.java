/*
 * Supplies ViewPager pages, one per Category banner, and shows each banner's density-matched
 * image. Each page is inflated fresh and added to the container in instantiateItem, then removed
 * in destroyItem. The clickable ll_banner layout carries its Category as a tag. A click on it
 * reports a featured click and opens AppDetailsActivity with the category id as appId.
 */
package com.syririx.gadgetsecure.presentation.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.AppIcon;
import com.syririx.gadgetsecure.model.Category;
import com.syririx.gadgetsecure.presentation.activities.AppDetailsActivity;
import com.syririx.gadgetsecure.tracking.AnalyticsTracker;
import com.syririx.gadgetsecure.tracking.ImageLoaderHelper;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter implements
		View.OnClickListener {

	private Context context;
	private ArrayList<Category> banners;

	public BannerPagerAdapter(Context context, ArrayList<Category> banners) {
		this.context = context;
		this.banners = banners;
	}

	@Override
	public int getCount() {
		// banners must be non-null; there is no null guard.
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root, then added explicitly on the next line.
		View v = mLayoutInflater.inflate(R.layout.item_banner, null);
		container.addView(v);

		Category category = banners.get(position);
		ImageView imgBanner = (ImageView) v.findViewById(R.id.ivBannerItem);

		ImageLoaderHelper imageManager = PlaySureApplication.getImageManager();
		AppIcon icon = PlaySureApplication.pickImageForDensity(category
				.getItems());
		String iconUrl = (icon != null) ? icon.getUrl() : null;
		imageManager.displayImage(iconUrl, imgBanner, 2);
		imageManager.loadImage();

		LinearLayout llBanner = (LinearLayout) v.findViewById(R.id.ll_banner);
		// The tag holds the Category itself, so onClick needs no position lookup.
		llBanner.setTag(category);
		llBanner.setOnClickListener(this);

		return v;
	}

	/**
	 * Removes the view that instantiateItem returned; the container is cast to ViewPager.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void onClick(View v) {
		// Only ll_banner is handled; clicks from any other id are ignored.
		switch (v.getId()) {
		case R.id.ll_banner:
			Category category = (Category) v.getTag();

			AnalyticsTracker.getInstance().trackFeaturedApplicationClicked(
					String.valueOf(category.getCategoryId()));

			openAppDetails(category);
			break;
		}
	}

	private void openAppDetails(Category category) {
		Intent i = new Intent(context, AppDetailsActivity.class);
		Bundle bundle = new Bundle();
		// Only appId is sent, with no CategoryInfo extra, unlike AppGridAdapter.
		bundle.putInt("appId", category.getCategoryId());
		i.putExtras(bundle);
		context.startActivity(i);
	}

}
