/*
 * Shows DownloadTask offers as ViewPager pages. Each page sets a title from getFileName, a
 * description from getLocalPath, and start and end validity lines. The dates are built by
 * formatDate into dd/MM/yy and then re-parsed by toLongDate into the long US form. It also shows a
 * density-matched image. A null entry leaves its inflated page with the layout's defaults.
 */
package com.syririx.gadgetsecure.presentation.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.AppIcon;
import com.syririx.gadgetsecure.model.DownloadTask;
import com.syririx.gadgetsecure.tracking.ImageLoaderHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class OffersBannerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<DownloadTask> offers;

	public OffersBannerAdapter(Context context, ArrayList<DownloadTask> offers) {
		this.context = context;
		this.offers = offers;
	}

	@Override
	public int getCount() {
		// offers must be non-null; null entries inside it are allowed.
		return offers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.item_offers_banner, null);
		container.addView(v);

		DownloadTask downloadTask = offers.get(position);
		if (downloadTask != null) {
			TextView tvTitle = (TextView) v
					.findViewById(R.id.tvOffersBannerTitle);
			tvTitle.setText(downloadTask.getFileName());
			tvTitle.setTypeface(PlaySureApplication.robotoRegularTypeface);

			TextView tvValidity = (TextView) v
					.findViewById(R.id.tvOffersBannerValidity);
			// The epoch-millisecond start time goes through the short form and back, so only the
			// calendar day reaches the text.
			String dateFrom = formatDate(downloadTask.getStartTime());
			String validFromTitle = context.getResources().getString(
					R.string.offer_valid_from)
					+ " " + toLongDate(dateFrom);
			tvValidity.setText(validFromTitle);
			tvValidity.setTypeface(PlaySureApplication.robotoRegularTypeface);

			TextView tvAbout = (TextView) v
					.findViewById(R.id.tvOffersBannerProductDescription);
			tvAbout.setText(downloadTask.getLocalPath());
			tvAbout.setTypeface(PlaySureApplication.robotoRegularTypeface);

			TextView tvDateTo = (TextView) v
					.findViewById(R.id.tvOffersBannerAvailability);
			String dateTo = formatDate(downloadTask.getEndTime());
			String validTo = context.getResources().getString(
					R.string.offer_valid_till)
					+ " " + toLongDate(dateTo);
			tvDateTo.setText(validTo);
			tvDateTo.setTypeface(PlaySureApplication.robotoRegularTypeface);

			ImageView productImage = (ImageView) v
					.findViewById(R.id.ivProductImage);
			ImageLoaderHelper imageManager = PlaySureApplication
					.getImageManager();
			AppIcon icon = PlaySureApplication.pickImageForDensity(downloadTask
					.getFiles());
			String iconUrl = (icon != null) ? icon.getUrl() : null;
			imageManager.displayImage(iconUrl, productImage, 1);
			imageManager.loadImage();
		}

		return v;
	}

	/**
	 * Removes the view that instantiateItem returned; the container is cast to ViewPager.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * Uses the US locale, as toLongDate does, and the default time zone. The time of day is dropped.
	 */
	public String formatDate(long date) {
		Date d = new Date(date);
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
		String dateString = dateFormat.format(d);
		return dateString;
	}
	
	/**
	 * Re-parsing a two-digit year makes SimpleDateFormat place it within its window of 80 years
	 * back to 20 years ahead. Any parse failure returns null.
	 */
	private String toLongDate(String shortDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.US);
		Date date;
		String longDate = null;
		try {
			date = sdf.parse(shortDate);
			// EEEE and MMMM give full day and month names in English.
			longDate = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US)
					.format(date);
		} catch (Exception e) {
			
		}
		return longDate;
	}
}
