/*
 * Shows a two-column grid of the apps in one category, fetched from appLoader in pages of 15 and
 * extended as the user scrolls. onViewCreated reads the category from the hosting activity's
 * intent, registers with callback 1 of CallbackRegistry and asks for the first page at offset 0.
 * Each response arrives in handleEvent as event 13, which advances offset and posts handleResponse
 * to the UI thread through AppListUpdateRunnable. The first non-empty page builds the RecyclerView
 * and later pages are appended to it. AppListScrollListener reads offset, totalCount, categoryInfo
 * and appLoader to request further pages.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.AppInfo;
import com.syririx.gadgetsecure.model.ItemGroup;
import com.syririx.gadgetsecure.model.ItemGroupList;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.presentation.GridSpacingDecoration;
import com.syririx.gadgetsecure.presentation.activities.AppListActivity;
import com.syririx.gadgetsecure.presentation.activities.BaseActivity;
import com.syririx.gadgetsecure.presentation.adapters.AppGridAdapter;
import com.syririx.gadgetsecure.presentation.adapters.EndlessScrollListener;
import com.syririx.gadgetsecure.tracking.DashboardEventListener;
import com.syririx.gadgetsecure.util.LoadingIndicator;

import java.util.ArrayList;

public class AppListFragment extends Fragment implements ResponseCallback {
    /**
     * Latest page received; each successful response replaces it, so only its items and count are
     * current.
     */
    private ItemGroupList appPage = new ItemGroupList();
    /**
     * Items shown in the grid. After setupRecyclerView this is the first page's own item list,
     * which the adapter also holds, and later pages are added into it.
     */
    private ArrayList<ItemGroup> apps = new ArrayList<>();
    private GridLayoutManager layoutManager;
    private AppGridAdapter adapter;
    /**
     * Category passed in by the activity; its package name, version name and icon URL style the
     * toolbar, and its version code is the key sent with every page request.
     */
    AppInfo categoryInfo;
    DashboardEventListener appLoader = new DashboardEventListener();
    private EndlessScrollListener scrollListener;
    /**
     * Start index for the next page request; handleEvent adds 15 per response, e.g. 0, then 15
     * after the first page, then 30.
     */
    int offset = 0;
    /**
     * Count reported by the latest page; the scroll listener stops requesting once offset equals
     * it, e.g. a count of 30 stops after the second page, when offset reaches 30.
     */
    int totalCount = 0;

    public static AppListFragment newInstance() {
        return new AppListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_syririx_app_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // categoryInfo must be loaded before setupList dereferences it, and the subscription is
        // made before the first request so its response has a receiver.
        loadCategory();
        subscribeEvents();
        setupList();
    }

    public void subscribeEvents() {
        CallbackRegistry.getInstance().getCallback(1).register(this, 500);
    }

    public void unsubscribeEvents() {
        CallbackRegistry.getInstance().getCallback(1).unregister(this);
        // Also detaches appLoader along with the registry subscription.
        appLoader.unregister();
    }

    private void loadCategory() {
        // The activity must supply an AppInfo under this key; a missing extra leaves categoryInfo
        // null and setupList then throws.
        categoryInfo = (AppInfo) getActivity().getIntent().getSerializableExtra("CategoryInfo");
    }

    private void setupList() {
        ((AppListActivity) getActivity()).setToolbarStyle(categoryInfo.getPackageName(), categoryInfo.getVersionName(), categoryInfo.getIconUrl());
        LoadingIndicator.getInstance().show(getActivity());
        appLoader.requestCategoryApps(categoryInfo.getVersionCode(), offset, 15);
    }

    /**
     * Runs on the UI thread via AppListUpdateRunnable. A successful page extends the grid, builds
     * it or shows the empty message; an error is reported only while the grid is still empty.
     */
    void handleResponse(Object data) {
        if (getView() != null) {
            setLoadingVisible(true);
            Result result = (Result) data;
            if (result.getCode() == 0) {
                appPage = (ItemGroupList) result.getPayload();
                totalCount = appPage.getCount();
                // A non-empty list means the grid already exists, so this page is appended;
                // otherwise a positive count builds the grid and a count of zero shows the empty
                // text.
                if (apps != null && apps.size() > 0) {
                    appendApps();
                } else if (totalCount > 0) {
                    setupRecyclerView();
                } else {
                    showDataNotAvailable();
                }
            } else if (apps != null & apps.size() == 0) {
                ((BaseActivity) getActivity()).showError(result, 1);
            }
        }
        // Done even when the view is gone, so the indicator shown in setupList does not stay on
        // screen.
        LoadingIndicator.getInstance().hide();
        if (scrollListener != null) {
            // Advances the scroll listener's page counter once per handled response, starting with
            // the page that built the grid; before that the listener is null.
            scrollListener.setCurrentPage(scrollListener.getCurrentPage() + 1);
        }
    }

    /**
     * The adapter receives the whole accumulated list and redraws everything rather than inserting
     * a range.
     */
    private void appendApps() {
        apps.addAll(appPage.getItems());
        if (adapter != null) {
            adapter.setItems(apps);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs only for the first non-empty page; later pages go through appendApps, so the decoration
     * and scroll listener are added once.
     */
    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.rv_app_list);
        apps = appPage.getItems();
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(8, 25));
        layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AppGridAdapter(getActivity(), apps, categoryInfo);
        recyclerView.setAdapter(adapter);
        // The listener gets the fragment so onLoadMore can read offset and totalCount at scroll
        // time.
        scrollListener = new AppListScrollListener(this, layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void showDataNotAvailable() {
        if (getView() != null) {
            ((RecyclerView) getView().findViewById(R.id.rv_app_list)).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.tv_data_not_available)).setVisibility(View.VISIBLE);
        }
    }

    // true hides the loading view, false shows it
    void setLoadingVisible(boolean visible) {
        if (getView() != null) {
            RelativeLayout loadingView = (RelativeLayout) getView().findViewById(R.id.rl_loading);
            if (visible) {
                loadingView.setVisibility(View.GONE);
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int handleEvent(int eventCode, Object data) {
        switch (eventCode) {
            case 13:
                // offset moves on as the event arrives, before handleResponse runs on the UI
                // thread, so a load triggered by scrolling already asks for the following page.
                offset += 15;
                getActivity().runOnUiThread(new AppListUpdateRunnable(this, data));
                return 1;
        }
        return 3;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops registry events and appLoader responses from reaching a fragment whose view is
        // destroyed; onViewCreated subscribes again if a new view is made.
        unsubscribeEvents();
    }
}
