/*
 * Lays out offers in a RecyclerView as one header row followed by one grid row per completed task
 * in a TaskQueues. Position 0 is always the header: a banner pager over the pending list with a
 * circle indicator, hidden when nothing is pending. Positions 1 and up map to
 * completed.get(position - 1). getItemViewType, onCreateViewHolder and onBindViewHolder must agree
 * on this split, with type 0 for the header and type 1 for items.
 */
package com.syririx.gadgetsecure.presentation.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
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
import com.syririx.gadgetsecure.model.DownloadTask;
import com.syririx.gadgetsecure.model.TaskQueues;
import com.syririx.gadgetsecure.presentation.CirclePageIndicator;
import com.syririx.gadgetsecure.tracking.ImageLoaderHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * getItemCount and getOffer read this directly, so it must be non-null. Only the header
     * binding tolerates null.
     */
    private TaskQueues offers;

    public OffersAdapter(final Context context, final TaskQueues offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 inflates a grid item and type 0 inflates the header. Any other type throws, which
        // can only happen if getItemViewType returns something new.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_offers_grid, parent, false);
            holder = new OfferItemHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.syririx_offer_header_item, parent, false);
            holder = new OfferPagerHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    class OfferItemHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView validity;
        TextView description;
        TextView availability;
        ImageView image;

        public OfferItemHolder(final View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvOffersTitle);
            validity = (TextView) itemView.findViewById(R.id.tvOffersValidity);
            description = (TextView) itemView.findViewById(R.id.tvProductDescription);
            availability = (TextView) itemView.findViewById(R.id.tvOffersAvailability);
            image = (ImageView) itemView.findViewById(R.id.ivProductImage);
        }
    }

    class OfferPagerHolder extends RecyclerView.ViewHolder {
        ViewPager pager;
        CirclePageIndicator indicator;
        RelativeLayout container;

        public OfferPagerHolder(final View itemView) {
            super(itemView);
            pager = (ViewPager) itemView.findViewById(R.id.vpOffers);
            indicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_main);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder contentHolder, final int position) {

        if (contentHolder instanceof OfferItemHolder) {

            OfferItemHolder holder = (OfferItemHolder) contentHolder;
            // The header takes position 0, so position 1 maps to completed index 0.
            DownloadTask offer = getOffer(position);

            // The title comes from getFileName and the description from getLocalPath.
            holder.title.setText(offer.getFileName());
            holder.title.setTypeface(PlaySureApplication.robotoRegularTypeface);

            // Each date takes two steps: formatDate gives "dd/MM/yy", then reformatDate expands it
            // to weekday, day, month name and four-digit year. Because the middle form keeps only
            // two year digits, SimpleDateFormat places the year between 80 years before and 20
            // years after the current date.
            String startDate = formatDate(offer.getStartTime());
            holder.validity.setText(context.getResources().getString(R.string.offer_valid_from)
                    + " " + reformatDate(startDate));
            holder.validity.setTypeface(PlaySureApplication.robotoRegularTypeface);

            // Odd positions use the odd title and validity colours. Even positions set both views
            // to the even title colour.
            if (position % 2 != 0) {
                holder.title.setTextColor(context.getResources().getColor(R.color.offers_grid_item_title_text_color_odd));
                holder.validity.setTextColor(context.getResources().getColor(R.color.offers_grid_item_validity_text_color_odd));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.offers_grid_item_title_text_color_even));
                holder.validity.setTextColor(context.getResources().getColor(R.color.offers_grid_item_title_text_color_even));
            }

            holder.description.setText(offer.getLocalPath());
            holder.description.setTypeface(PlaySureApplication.robotoRegularTypeface);

            String endDate = formatDate(offer.getEndTime());
            holder.availability.setText(context.getResources().getString(R.string.offer_valid_till) + " " + reformatDate(endDate));
            holder.availability.setTypeface(PlaySureApplication.robotoRegularTypeface);

            // The image for the screen density is picked from getFiles. With no match, the URL
            // passed to displayImage is null. loadImage is called after every display request.
            final ImageLoaderHelper imgLoader = PlaySureApplication.getImageManager();
            AppIcon pickImage = PlaySureApplication.pickImageForDensity(offer.getFiles());
            String iconUrl = pickImage != null ? pickImage.getUrl() : null;
            imgLoader.displayImage(iconUrl, holder.image, 1);
            imgLoader.loadImage();
        } else if (contentHolder instanceof OfferPagerHolder) {

            OfferPagerHolder holder = (OfferPagerHolder) contentHolder;
            // Banners are shown only when the pending list is non-empty; otherwise the header's
            // container is hidden.
            if (offers != null && offers.getPending().size() > 0) {
                OffersBannerAdapter adapter = new OffersBannerAdapter(context, offers.getPending());
                holder.pager.setAdapter(adapter);
                holder.indicator.setViewPager(holder.pager);
            } else {
                holder.container.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the completed count, to make room for the header; an empty completed list
        // still gives 1 row.
        return offers.getCompleted().size() + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        if (isHeader(position)) {
            return 0;
        }
        return 1;
    }

    public boolean isHeader(final int position) {
        return position == 0;
    }

    private DownloadTask getOffer(final int position) {
        return offers.getCompleted().get(position - 1);
    }


    /**
     * Uses the device's default time zone with the US locale, so the day depends on where the
     * device is.
     */
    public String formatDate(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.US);
        return sdf.format(date);
    }

    /**
     * The input always comes from formatDate, so it matches the pattern parsed here. Any parse
     * failure returns null.
     */
    private String reformatDate(String date) {
        String longDate = null;
        SimpleDateFormat inputDateFormat = new SimpleDateFormat("dd/MM/yy", Locale.US);
        try {
            Date inputDate = inputDateFormat.parse(date);
            SimpleDateFormat outputDateFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy", Locale.US);
            longDate = outputDateFormat.format(inputDate);
        } catch (Exception e) {
            // an unparseable date yields null
        }
        return longDate;
    }
}
