/*
 * Shows an About screen: it inflates a layout, sets the header title and back icon, applies
 * typefaces held in static fields of the application class to the labels, and fills in the
 * installed version name. onCreateView must run before onViewCreated, because bindTypefaces and
 * showAppVersion find their views through the rootView field it stores. One click handler serves
 * the back icon and the three contact rows and picks an action by view id. The actions are: send
 * to an email address, open a web link, open the dialer with a number, or finish the host
 * activity.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;

public class AboutUsFragment extends Fragment implements View.OnClickListener{

    /**
     * Set in onCreateView and reused by the helper methods, so they always read views from the
     * most recently inflated layout.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_syririx_about_us,container,false);

        ImageView backButton = (ImageView)rootView.findViewById(R.id.ivAboutUsBack);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_header_back));
        // Back taps go to onClick, where the ivAboutUsBack case finishes the whole host activity
        // instead of popping a fragment back stack.
        backButton.setOnClickListener(this);

        final TextView tvCouponHeader = (TextView) rootView.findViewById(R.id.tv_coupon_header);
        tvCouponHeader.setText("About Us");

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindTypefaces();
        showAppVersion();
    }

    /**
     * Headings get the condensed typeface in bold, titles and values the regular one, and the
     * version line the light one; only the email, web and number rows also get this fragment as
     * their click listener.
     */
    private void bindTypefaces() {

        TextView tvHelp = (TextView) rootView.findViewById(R.id.tv_help);
        tvHelp.setTypeface(PlaySureApplication.dinCondensedTypeface, Typeface.BOLD);

        TextView tvReach = (TextView) rootView.findViewById(R.id.tv_reach);
        tvReach.setTypeface(PlaySureApplication.dinCondensedTypeface, Typeface.BOLD);

        TextView tvMailTitle = (TextView) rootView.findViewById(R.id.tv_emailtitle);
        tvMailTitle.setTypeface(PlaySureApplication.robotoRegularTypeface);

        TextView tvWebTitle = (TextView) rootView.findViewById(R.id.tv_webtitle);
        tvWebTitle.setTypeface(PlaySureApplication.robotoRegularTypeface);

        TextView tvSupportTitle = (TextView) rootView.findViewById(R.id.tv_supporttitle);
        tvSupportTitle.setTypeface(PlaySureApplication.robotoRegularTypeface);

        TextView tvEmail = (TextView) rootView.findViewById(R.id.tv_email);
        tvEmail.setTypeface(PlaySureApplication.robotoRegularTypeface);

        TextView tvWeb = (TextView) rootView.findViewById(R.id.tv_web);
        tvWeb.setTypeface(PlaySureApplication.robotoRegularTypeface);

        TextView tvNumber = (TextView) rootView.findViewById(R.id.tv_number);
        tvNumber.setTypeface(PlaySureApplication.robotoRegularTypeface);

        TextView tvVersion = (TextView) rootView.findViewById(R.id.tv_version);
        tvVersion.setTypeface(PlaySureApplication.dinLightTypeface);

        tvEmail.setOnClickListener(this);
        tvWeb.setOnClickListener(this);
        tvNumber.setOnClickListener(this);

    }

    private void showAppVersion(){

        // Looks up this app's own package with flags 0, so only the basic package fields such as
        // versionName are filled in.
        final PackageManager packageManager = getActivity().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packageInfo.versionName;
        TextView versionText = (TextView) rootView.findViewById(R.id.tv_version);
        // With a versionName of "1.2", the label reads "Version: 1.2".
        versionText.setText("Version: " + version);
    }

    @Override
    public void onClick(View v) {

        // Dispatch is by view id, so a click from any view not matched below falls through the
        // switch and does nothing.
        switch(v.getId()){
            case R.id.tv_email:
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                // The address comes from a string resource and goes into EXTRA_EMAIL as a
                // one-element array, the form that extra takes; the chooser is given an empty
                // title.
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.about_email_link)});
                startActivity(Intent.createChooser(emailIntent, ""));
                break;
            case R.id.tv_web:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.about_web_link))));
                break;
            case R.id.tv_number:
                String supportNum = getResources().getString(R.string.about_number_link);
                // The number gets the tel: scheme prefix; ACTION_DIAL only opens the dialer with
                // it filled in, so the user still has to place the call.
                Intent callIntent = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + supportNum));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
                break;
            case R.id.ivAboutUsBack:
                getActivity().finish();
                break;
        }

    }
}
