/*
 * Hosts the notifications list and makes the notification mute switch visible.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.os.Bundle;
import android.view.View;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.fragments.NotificationFragment;

public class SysykaNotificationActivity extends ToolBarActivity {




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows NotificationFragment, tagged "SyririxNotificationFragment", under a back-arrow
        // header titled "Notifications".
        showMainFragment(NotificationFragment.newInstance(),"SyririxNotificationFragment",false);

        setHeader(getResources().getDrawable(R.drawable.ic_header_back),"Notifications");
        // The switch is looked up by id in the activity's views and only shown here; this class
        // attaches no listener to it.
        findViewById(R.id.switch_notification_mute).setVisibility(View.VISIBLE);

    }

}
