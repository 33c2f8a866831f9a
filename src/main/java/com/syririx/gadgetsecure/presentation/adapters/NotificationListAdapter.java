/*
 * Binds a list of Notice objects to notification rows in a RecyclerView and opens
 * NotificationDetailsActivity with the tapped Notice. Each bound row stores its Notice as the
 * container's tag, and the adapter itself is the click listener. onClick therefore reads the
 * Notice back from the tag instead of using the position.
 */
package com.syririx.gadgetsecure.presentation.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.Notice;
import com.syririx.gadgetsecure.presentation.activities.NotificationDetailsActivity;
import com.syririx.gadgetsecure.util.TimeUtils;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference, so changes to the list show only after the owner notifies the adapter.
     */
    private ArrayList<Notice> notifications;

    public NotificationListAdapter(final Context context, final ArrayList<Notice> notifications) {
        this.context = context;
        this.notifications = notifications;
    }


    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        protected ImageView icon;
        protected TextView time;
        protected TextView title;
        protected TextView description;
        protected LinearLayout container;

        public NotificationViewHolder(final View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivOffer);

            time = (TextView) itemView.findViewById(R.id.tvTime);
            title = (TextView) itemView.findViewById(R.id.tvOffer);
            description = (TextView) itemView.findViewById(R.id.tvOfferDescription);

            container = (LinearLayout) itemView.findViewById(R.id.ll_notification_list_item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_list_item, parent, false);
        return new NotificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder contentHolder, final int position) {
        NotificationViewHolder holder = (NotificationViewHolder) contentHolder;

        // The Notice's title is read as a numeric time and passed to TimeUtils.formatTime. A
        // non-numeric title makes parseLong throw NumberFormatException during binding. The result
        // is set on a time view that is hidden.
        String time = TimeUtils.formatTime(Long.parseLong(notifications.get(position).getTitle()));
        holder.time.setVisibility(View.GONE);
        holder.time.setText(time);
        holder.time.setTypeface(PlaySureApplication.dinRegularTypeface);
        // The row heading comes from getLink and the body text from getMessage.
        holder.title.setText(notifications.get(position).getLink());
        holder.title.setTypeface(PlaySureApplication.dinMediumTypeface);
        holder.description.setText(notifications.get(position).getMessage());
        holder.description.setTypeface(PlaySureApplication.dinRegularTypeface);
        // Every row shows the same ic_loading drawable; no image is loaded per notice.
        holder.icon.setImageResource(R.drawable.ic_loading);

        // The tag is set on every bind, so recycled views always carry the Notice for their
        // current position.
        holder.container.setTag(notifications.get(position));
        holder.container.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onClick(final View v) {
        // Only the container id is handled, because the container is the only view given this
        // listener.
        switch (v.getId()) {
            case R.id.ll_notification_list_item:
                Notice notice = (Notice) v.getTag();
                openDetails(notice);
                break;
        }
    }

    private void openDetails(final Notice notice) {
        // context must be able to start activities; a non-activity context would need
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(context, NotificationDetailsActivity.class);
        intent.putExtra("NotificationData", notice);
        context.startActivity(intent);
    }


}
