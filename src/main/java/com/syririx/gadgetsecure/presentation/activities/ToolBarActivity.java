/*
 * Base screen with a shared toolbar that subclasses fill through two fragment slots.
 * showMainFragment shows the first container, and showSecondFragment shows the second together
 * with a scroll view; each swaps the fragment and toggles visibility. The toolbar's back, search
 * and clear buttons are dispatched by onClick, and its title and colors are set through setHeader,
 * setToolbarStyle and setPageTitle. A notification switch is kept in step with PreferenceStore.
 * Search either launches SearchActivity with categoryInfo or, via enterSearchMode, turns the
 * toolbar into an inline text field whose search action calls back into handleSearchQuery.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

public class ToolBarActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Set in setupToolbar; methods that use it, such as enterSearchMode and setToolbarStyle, need
     * onCreate to have run first.
     */
    private Toolbar toolbar;
	/**
	 * Passed to SearchActivity as the "CategoryInfo" extra; it is never assigned in this class, so
	 * it stays null unless a subclass sets it.
	 */
	protected AppInfo categoryInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupToolbar looks up views in this layout, so the content view must be set before it
        // runs.
        setContentView(R.layout.activity_tool_bar);
		setupToolbar();
    }

    /**
     * Installs the toolbar as the support action bar and wires the back, search and clear buttons
     * and the notification switch.
     * It is called once, from onCreate.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_common);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Drops the default start and end insets so the custom toolbar children sit flush with the
        // edges.
        toolbar.setContentInsetsAbsolute(0, 0);

        ((TextView) toolbar.findViewById(R.id.toolbar_page_title)).setTypeface(PlaySureApplication.dinMediumTypeface);
        ((ImageView) toolbar.findViewById(R.id.toolbar_ivBackArrow)).setOnClickListener(this);

        ImageView ivSearch = (ImageView) toolbar.findViewById(R.id.toolbar_ivSearch);
        // Search is offered only when the applications flag is set; otherwise the icon is removed
        // from the layout with GONE and gets no listener.
        if (PreferenceStore.getInstance().isApplications()) {
            ivSearch.setOnClickListener(this);
        } else {
            ivSearch.setVisibility(View.GONE);
        }
        ((ImageView) toolbar.findViewById(R.id.iv_clear_search)).setOnClickListener(this);
        CompoundButton muteSwitch = (CompoundButton) toolbar.findViewById(R.id.switch_notification_mute);
        // The switch is set before its listener is attached, so this initial value is not written
        // back to the store.
        muteSwitch.setChecked(PreferenceStore.getInstance().isNotificationOn());
        muteSwitch.setOnCheckedChangeListener(this);

    }

    /**
     * Replaces the fragment in the first container and makes that container the visible one. With
     * shouldAddToBackstack the transaction is pushed under tag, so Back undoes it.
     */
    public void showMainFragment(Fragment fragment, String tag, boolean
            shouldAddToBackstack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // runOnUiThread runs the visibility swap at once when already on the UI thread and
        // otherwise posts it, so the views are only touched on the UI thread.
        runOnUiThread(new ToolBarShowMainFragmentRunnable(this));

        ft.replace(R.id.toolbar_mainFragment, fragment, tag);
        if (shouldAddToBackstack) {
            ft.addToBackStack(tag);
        }
        ft.commit();

    }

    /**
     * Mirror of showMainFragment for the second container, which is shown along with its scroll
     * view while the first container is hidden.
     */
    public void showSecondFragment(Fragment fragment, String tag, boolean
            shouldAddToBackstack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        runOnUiThread(new ToolBarShowSecondFragmentRunnable(this));

        ft.replace(R.id.toolbar_mainFragment2, fragment, tag);
        if (shouldAddToBackstack) {
            ft.addToBackStack(tag);
        }
        ft.commit();

    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity; ids not handled here go to BaseActivity's onClick.
        switch (v.getId()) {
            case R.id.toolbar_ivBackArrow:
                finish();
                break;

            case R.id.toolbar_ivSearch:
                openSearch();
                break;

            case R.id.iv_clear_search:
                clearSearchText();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void openSearch() {
        Intent searchIntent = new Intent(this, SearchActivity.class);
        // categoryInfo is attached as it stands, null included.
        searchIntent.putExtra("CategoryInfo", categoryInfo);
        startActivity(searchIntent);
    }


    /**
     * Swaps the title and search icon for the inline search field and focuses it. Each call adds
     * another text watcher, because addTextChangedListener keeps earlier ones, while the editor
     * action listener is replaced.
     */
    public void enterSearchMode() {
        ((TextView) toolbar.findViewById(R.id.toolbar_page_title)).setVisibility(View.GONE);
        ((ImageView) toolbar.findViewById(R.id.toolbar_ivSearch)).setVisibility(View.GONE);
        EditText etSearch = (EditText) toolbar.findViewById(R.id.etSearch);
        etSearch.setVisibility(View.VISIBLE);
        etSearch.requestFocus();

        etSearch.setTypeface(PlaySureApplication.dinMediumTypeface);

        etSearch.addTextChangedListener(new ToolBarSearchTextWatcher(this, etSearch));
        etSearch.setOnEditorActionListener(new ToolBarSearchEditorActionListener(this, etSearch));
    }

    public void setClearSearchVisible(boolean visible) {
        ImageView iv_clear_search = (ImageView) findViewById(R.id.iv_clear_search);
        if (visible) {
            iv_clear_search.setVisibility(View.VISIBLE);

        } else {
            iv_clear_search.setVisibility(View.GONE);

        }
    }

    // Only hides the keyboard when the query holds more than whitespace
    public void handleSearchQuery(String text) {
        // For example, "   " is empty after trim and returns, while " cat " hides the keyboard;
        // the query text is not used further here.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return;
        } else {
            hideKeyboard();
        }
    }

    private void clearSearchText() {
        ((EditText) toolbar.findViewById(R.id.etSearch)).setText("");
    }

    /**
     * Replaces the back arrow image and the title, and always hides the search icon, overriding
     * what setupToolbar chose.
     */
    public void setHeader(Drawable drawable, String
            title) {

        ((ImageView) findViewById(R.id.toolbar_ivBackArrow)).setImageDrawable(drawable);

        ((TextView) findViewById(R.id.toolbar_page_title)).setText(title);
        ((ImageView) findViewById(R.id.toolbar_ivSearch)).setVisibility(View.GONE);
    }

    /**
     * Colors are strings read by Color.parseColor, such as "#FF8800", and a malformed value throws
     * IllegalArgumentException. The title color is applied only when a title is given and defaults
     * to white. The background falls back to the orange_layout resource for both the toolbar and
     * the bar below it.
     */
    public void setToolbarStyle(String toolbarTitle, String
            toolbarBackgroundColor, String toolbarTitleColor) {
        if (!TextUtils.isEmpty(toolbarTitle)) {
            TextView pageTitle = (TextView) findViewById(R.id.toolbar_page_title);
            pageTitle.setText(toolbarTitle);
            if (!TextUtils.isEmpty(toolbarTitleColor)) {
                pageTitle.setTextColor(Color.parseColor(toolbarTitleColor));
            } else {
                pageTitle.setTextColor(Color.WHITE);
            }
        }
        View bottomView = findViewById(R.id.appbar_bottom);
        if (!TextUtils.isEmpty(toolbarBackgroundColor)) {
            toolbar.setBackgroundColor(Color.parseColor(toolbarBackgroundColor));
            bottomView.setBackgroundColor(Color.parseColor(toolbarBackgroundColor));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.orange_layout));
            bottomView.setBackgroundColor(getResources().getColor(R.color.orange_layout));
        }
    }

    /**
     * Unlike setToolbarStyle, this leaves colors alone; an empty or null title changes nothing.
     */
    public void setPageTitle(String toolbarTitle) {
        if (!TextUtils.isEmpty(toolbarTitle)) {
            TextView pageTitle = (TextView) findViewById(R.id.toolbar_page_title);
            pageTitle.setText(toolbarTitle);
        }
    }

    /**
     * Needs a focused view for its window token, so with nothing focused the keyboard is left as
     * it is. HIDE_NOT_ALWAYS keeps a keyboard that the user opened explicitly.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedChild = getCurrentFocus();
        if (focusedChild != null) {
            imm.hideSoftInputFromWindow(focusedChild.getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isMute) {
        switch (view.getId()) {
            case R.id.switch_notification_mute:
                // The new checked state is stored as the notification flag, the same flag that set
                // the switch's initial state in setupToolbar.
                PreferenceStore.getInstance().setNotificationOn(isMute);
                break;
        }
    }
}
