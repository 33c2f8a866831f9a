/*
 * Builds the navigation drawer's list and turns taps on it into screen launches, closing the
 * drawer before anything else. onCreateView inflates the layout, and onViewCreated then binds a
 * DrawerAdapter to the list and registers this fragment as its click listener, so onItemClick
 * receives every tap. Which screen a position opens depends on the insurance flag from
 * PreferenceStore: with it set, positions 1 to 8 map to eight actions, and without it positions 1
 * to 4 map to four. Positions are hard-coded, so changing the drawer's rows means changing these
 * cases too.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.activities.ClaimProcessActivity;
import com.syririx.gadgetsecure.presentation.activities.DashboardActivity;
import com.syririx.gadgetsecure.presentation.activities.MyCertificateActivity;
import com.syririx.gadgetsecure.presentation.activities.MyPolicyActivity;
import com.syririx.gadgetsecure.presentation.activities.SyririxAboutUsActivity;
import com.syririx.gadgetsecure.presentation.activities.SysykaNotificationActivity;
import com.syririx.gadgetsecure.presentation.activities.UserProfileInfoActivity;
import com.syririx.gadgetsecure.presentation.adapters.DrawerAdapter;
import com.syririx.gadgetsecure.tracking.AnalyticsTracker;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

public class DrawerFragment extends Fragment implements ListView.OnItemClickListener {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupDrawer(view);
    }

    /**
     * Called from onViewCreated, after onCreateView has inflated fragment_drawer, so the lvDrawer
     * list already exists in the passed view.
     */
    private void setupDrawer(View view) {
        final ListView drawerListView = (ListView) view.findViewById(R.id.lvDrawer);
        // The host activity is passed as both constructor arguments of DrawerAdapter.
        drawerListView.setAdapter(new DrawerAdapter(getActivity(), getActivity()));
        // Registering the fragment itself routes every row tap to onItemClick below.
        drawerListView.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_drawer, container, false);
    }

    /**
     * The drawer is closed on every tap, including position 0 and positions with no case. The
     * host activity must be a DashboardActivity or the cast throws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((DashboardActivity) getActivity()).closeDrawer();
        // The flag is read again on each tap, so the branch follows its current value rather than
        // its value when the list was built.
        if (PreferenceStore.getInstance().isInsurance()) {
            // Positions start at 1, and position 0 only closes the drawer.
            switch (position) {
                case 1:
                    Intent profileIntent = new Intent(getActivity(), UserProfileInfoActivity.class);
                    getActivity().startActivity(profileIntent);
                    break;
                case 2:
                    Intent policyIntent = new Intent(getActivity(), MyPolicyActivity.class);
                    getActivity().startActivity(policyIntent);
                    break;
                case 3:
                    Intent claimProcess = new Intent(getActivity(), ClaimProcessActivity.class);
                    getActivity().startActivity(claimProcess);
                    break;
                case 4:
                    Intent certificate = new Intent(getActivity(), MyCertificateActivity.class);
                    getActivity().startActivity(certificate);
                    break;
                case 5:
                    // Of the actions in this branch, only the video, share and about entries log
                    // an analytics event, and each logs it before starting its activity.
                    AnalyticsTracker.getInstance().trackPolicyVideoClicked();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.devicecover.example/PolicyVideo.mp4"));
                    // setDataAndType replaces the data set by the constructor and adds the MIME
                    // type. Calling setType alone would clear the data, so both are set together.
                    intent.setDataAndType(Uri.parse("http://policy.devicecover.example/PolicyVideo.mp4"), "video/mp4");
                    getActivity().startActivity(intent);
                    break;
                case 6:
                    Intent syririxOffer = new Intent(getActivity(), SysykaNotificationActivity.class);
                    getActivity().startActivity(syririxOffer);
                    break;
                case 7:
                    AnalyticsTracker.getInstance().trackShareApplicationClicked();
                    // The chooser is titled with the share_via string and lets the user pick the
                    // receiving app on each share instead of using a remembered default.
                    String via = getActivity().getResources().getString(R.string.share_via);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Insure your smart phone just as I have done using ACME Device Cover!");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Install ACME Device Cover App - http://play.google.com/store/apps/details?id=com.example.devicecover\n\nBuy mobile insurance online - http://devicecover.example/");
                    getActivity().startActivity(Intent.createChooser(sendIntent, via));
                    break;
                case 8:
                    AnalyticsTracker.getInstance().trackAboutUsClicked();
                    Intent aboutIntent = new Intent(getActivity(), SyririxAboutUsActivity.class);
                    getActivity().startActivity(aboutIntent);
                    break;
            }
        } else {
            // The same four actions as cases 1, 6, 7 and 8 above, numbered 1 to 4. For example,
            // position 2 opens SysykaNotificationActivity here but MyPolicyActivity in the other
            // branch.
            switch (position) {
                case 1:
                    Intent profileIntent = new Intent(getActivity(), UserProfileInfoActivity.class);
                    getActivity().startActivity(profileIntent);
                    break;
                case 2:
                    Intent syririxOffer = new Intent(getActivity(), SysykaNotificationActivity.class);
                    getActivity().startActivity(syririxOffer);
                    break;
                case 3:
                    AnalyticsTracker.getInstance().trackShareApplicationClicked();
                    String via = getActivity().getResources().getString(R.string.share_via);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Insure your smart phone just as I have done using ACME DEVICE COVER!");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Install ACME Device Cover App - http://play.google.com/store/apps/details?id=com.example.devicecover\n\nBuy mobile insurance online - http://devicecover.example/");
                    getActivity().startActivity(Intent.createChooser(sendIntent, via));
                    break;
                case 4:
                    AnalyticsTracker.getInstance().trackAboutUsClicked();
                    Intent aboutIntent = new Intent(getActivity(), SyririxAboutUsActivity.class);
                    getActivity().startActivity(aboutIntent);
                    break;
            } 
        }
    }
}
