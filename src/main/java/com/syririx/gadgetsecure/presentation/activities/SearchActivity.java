/*
 * Opens the toolbar in search mode, styled from an optional category passed with the intent, and
 * hands every search query to a SearchFragment. onCreate styles the toolbar and enters search mode
 * before the fragment is created and shown.
 */
package com.syririx.gadgetsecure.presentation.activities;

import android.os.Bundle;

import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.presentation.fragments.SearchFragment;

/********************************************
 * Class name          :   SearchActivity
 * Extends class       :   ToolBarActivity
 *          <p> description :   This activity class starts a Search Fragment and passes the search queries to it.
 *
 ******************************************************************************************/

public class SearchActivity extends ToolBarActivity {

    private SearchFragment searchFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openSearch();
        showSearchFragment();

    }

    private void showSearchFragment() {
        // Kept in a field because handleSearchQuery forwards each query to this instance.
        searchFragment = SearchFragment.newInstance();
        showMainFragment(searchFragment, "SearchFragment",false);
    }

    private void openSearch() {

        // categoryInfo is an inherited field. When the "CategoryInfo" extra is absent, the toolbar
        // gets a null name and a null logo URL.
        categoryInfo = (AppInfo) getIntent().getSerializableExtra("CategoryInfo");
        String logoURL = null, categoryName = null;
        if (categoryInfo != null) {
            // The toolbar title comes from getVersionName and the logo from getIconUrl.
            categoryName = categoryInfo.getVersionName();
            logoURL = categoryInfo.getIconUrl();
        }

        setToolbarStyle(null, categoryName, logoURL);
        enterSearchMode();
    }

    @Override
    public void handleSearchQuery(String searchQuery) {
        super.handleSearchQuery(searchQuery);
        // The base class handles the query first, then the fragment runs the search.
        searchFragment.search(searchQuery);
    }

}
