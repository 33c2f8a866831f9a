package com.syririx.gadgetsecure.presentation.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.Notice;
import com.syririx.gadgetsecure.util.TimeUtils;

/********************************************
 * Class name           :   NotificationDetailsActivity
 * Extends class        :   ToolBarActivity
 * Implements interface :   OnClickListener
 * p> description       :   This class shows the details of a single notification.
 *
 ******************************************************************************************/

public class NotificationDetailsActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Saved Objects
     */
    private Notice notificationData;

    /********************************************************************************************
     * Method name   :	onCreate
     * This method	 ;	creates an instance of the given activity's runtime state.
     *
     * @param  Bundle bundle.
     * @throws
     * @return 	     Void	-->		(No return)
     *********************************************************************************************/

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_notification_details);
        // Order matters: showNotificationDetails reads notificationData, which readNotificationData
        // sets. If the launching intent has no "NotificationData" extra, the field stays null and
        // showNotificationDetails throws.
        readNotificationData();
        showNotificationDetails();
    }

    /********************************************************************************************
     * Method name   :	readNotificationData
     * This method	 ;	reads the notification passed with the launching intent.
     *
     * @param  null.
     * @throws
     * @return    Void	-->		(No return)
     *********************************************************************************************/

    private void readNotificationData() {
        // The extra must be a serialized Notice; any other type fails the cast.
        notificationData = (Notice) getIntent().getSerializableExtra("NotificationData");

    }

    /********************************************************************************************
     * Method name   :	showNotificationDetails
     * This method	 ;	sets up the header and fills the views with the notification details.
     *
     * @param  null.
     * @throws
     * @return    Void	-->		(No return)
     *********************************************************************************************/

    private void showNotificationDetails() {

        ImageView backArrowButton = (ImageView) findViewById(R.id.ivApp);
        backArrowButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_header_back));
        backArrowButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.tvHeader)).setText(getResources().getString(R.string.notification_details));

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(notificationData.getLink());
        title.setTypeface(PlaySureApplication.dinMediumTypeface);

        TextView titleDate = (TextView) findViewById(R.id.tv_timestamp);
        // The timestamp view is hidden, but its text is still computed. getTitle() must therefore
        // hold a decimal number, or Long.parseLong throws and the screen fails to open.
        titleDate.setVisibility(View.GONE);
        titleDate.setText(TimeUtils.formatTime(Long.parseLong(notificationData.getTitle())));
        titleDate.setTypeface(PlaySureApplication.dinRegularTypeface);

        TextView description = (TextView) findViewById(R.id.tv_description);
        description.setText(notificationData.getMessage());
        description.setTypeface(PlaySureApplication.dinRegularTypeface);

    }

    /********************************************************************************************
     * Method name   :	onClick
     * This method	 ;	performs tasks based on the UI interaction
     *
     * @param  View v
     * @throws
     * @return    Void	-->		(No return)
     *********************************************************************************************/

    @Override
    public void onClick(final View v) {
        super.onClick(v);

        switch (v.getId()) {
            // The header back arrow closes this screen.
            case R.id.ivApp:
                finish();
                break;

            default:
                super.onClick(v);
                break;
        }

    }

}
