/*
 * Runs paged app searches and shows the results in a two-column grid that grows as the user
 * scrolls. search() resets the paging state and asks the CategoryEventListener for the first 15
 * results. Answers arrive as event type 15 through callback registry slot 2; each one advances
 * offset by 15 and goes to applyResponse on the UI thread via SearchResultRunnable. The first page
 * with results builds the grid and attaches a SearchScrollListener, and later pages are appended
 * to searchItems. Registration is active between onResume and onPause.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.syririx.gadgetsecure.presentation.activities.BaseActivity;
import com.syririx.gadgetsecure.presentation.adapters.AppGridAdapter;
import com.syririx.gadgetsecure.presentation.adapters.EndlessScrollListener;
import com.syririx.gadgetsecure.tracking.AnalyticsTracker;
import com.syririx.gadgetsecure.tracking.CategoryEventListener;
import com.syririx.gadgetsecure.util.LoadingIndicator;

import java.util.ArrayList;

public class SearchFragment extends android.support.v4.app.Fragment implements ResponseCallback {

    /**
     * searchQuery, searchService, category, offset and totalCount are package-visible because
     * SearchScrollListener reads them to request further pages with the same query and version
     * code.
     */
    String searchQuery;
	CategoryEventListener searchService = new CategoryEventListener();
	AppInfo category;
	
	private AppGridAdapter searchAdapter;
	private EndlessScrollListener scrollListener;
	private ItemGroupList searchResult = new ItemGroupList();
	private ArrayList<ItemGroup> searchItems = new ArrayList<>();
	/**
	 * A single decoration instance is kept so that setupRecyclerView can remove it before adding
	 * it, which leaves exactly one copy when the grid is rebuilt for a new query.
	 */
	private RecyclerView.ItemDecoration spacingDecoration = new GridSpacingDecoration(5, 20);
	private android.support.v7.widget.GridLayoutManager layoutManager;
	
	/**
	 * Counts the results requested so far: it grows by 15 for each response received, not by the
	 * number of items in it, so after two responses it is 30 whatever those pages held.
	 */
	int offset = 0;
	/**
	 * Total reported by the latest response; SearchScrollListener stops requesting pages once
	 * offset equals this value.
	 */
	int totalCount = 0;
	
	
	public static SearchFragment newInstance() {
		return new SearchFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadCategory();
		registerEvents();
	}
	
	private void loadCategory(){
		// Reads the category passed under "CategoryInfo" in the host activity's intent; when it is
		// absent, category stays null and searches use version code 0.
		category = (AppInfo) getActivity().getIntent().getSerializableExtra("CategoryInfo");
	}
	
	public void registerEvents(){
		CallbackRegistry.getInstance().getCallback(2)
			.register(this, 500);
	}
	
	public void unregisterEvents(){
		CallbackRegistry.getInstance().getCallback(2).unregister(this);
		// Also unregisters the search service, so onPause detaches both, while onResume calls
		// registerEvents, which registers only the registry slot again.
		searchService.unregister();
	}
	
	@Override
	public int handleEvent(int eventType, Object response) {
		int code = 3;
		
		switch(eventType)
		{
		case 15:
			code = 1;
			scheduleResponse(response);
			break;
		}
		return code;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterEvents();
		// The scroll listener's page counter goes back to 0 when the fragment pauses.
		if( scrollListener != null )
			scrollListener.setCurrentPage(0);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		registerEvents();
	}
	
	private void scheduleResponse(Object data){
		// The offset advances before the UI-thread work is queued, so an onLoadMore that runs
		// after this already sees the next page's offset.
		offset += 15;
		getActivity().runOnUiThread( new SearchResultRunnable(this, data) );
	}
	
	void applyResponse(Object response){
		// If getView() is null, no views change, but the indicator is still hidden and the page count
		// still advances.
		if( getView() != null )
		{
			// Passing true hides the loading row that SearchScrollListener showed with false
			// before it asked for a page.
			setLoading(true);
			Result resp = (Result) response;
			if( resp.getCode() == 0 )
			{
				searchResult = (ItemGroupList) resp.getPayload();
				totalCount = searchResult.getCount();
				
				// searchItems is null right after search() and empty before any result, and either
				// case means this is a first page: the grid is built if totalCount is above 0,
				// otherwise the no-data text shows; a non-empty list means a later page to append.
				if (searchItems == null || (searchItems != null && searchItems.size() <= 0))
				{	
					if( totalCount > 0 )
					{
						hideNoData();
						setupRecyclerView();
					}
					else
						showNoData();
				}
				else
				{
					hideNoData();
					appendResults();
				}
			}
			else{
				// The error is shown only while no results are on screen, so a failed later page
				// leaves the existing grid as it is.
				if( searchItems == null || (searchItems != null && searchItems.size() <= 0) )
					((BaseActivity)getActivity()).showError(resp, 0);
			}
		}
		LoadingIndicator.getInstance().hide();
		// The page counter advances for every response, including failed ones and ones that arrive
		// with no view.
		if( scrollListener != null )
			scrollListener.setCurrentPage(scrollListener.getCurrentPage()+1);
	}
	
	private void hideNoData(){
		if( getView() != null )
			((TextView) getView().findViewById(R.id.tv_no_data)).setVisibility(View.GONE);
	}
	
	private void showNoData(){
		if( getView() != null )
		{
			((RecyclerView) getView().findViewById(R.id.rv_search)).setVisibility(View.GONE);
			 ((TextView) getView().findViewById(R.id.tv_no_data)).setVisibility(View.VISIBLE);
		}
	}
	
	// true hides the loading layout, false shows it
	void setLoading(boolean isShown){
		if( getView() != null )
		{
			RelativeLayout loadingLayout = (RelativeLayout) getView().findViewById(R.id.rl_loading);
			if( isShown )
				loadingLayout.setVisibility(View.GONE);
			else
				loadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void appendResults(){
		// Adds to the same list object the adapter was built with; setItems and
		// notifyDataSetChanged then redraw the whole grid.
		searchItems.addAll(searchResult.getItems());
		if( searchAdapter != null ){
			searchAdapter.setItems(searchItems);
			searchAdapter.notifyDataSetChanged();
		}
	}
	
	private void setupRecyclerView(){
		RecyclerView rvSearch = (RecyclerView) getView().findViewById(R.id.rv_search);
		// The first page's own item list becomes searchItems, so later pages are appended to that
		// payload's list.
		searchItems =  searchResult.getItems();

		rvSearch.setVisibility(View.VISIBLE);
		rvSearch.setHasFixedSize(true);
		
		rvSearch.removeItemDecoration(spacingDecoration);
		rvSearch.addItemDecoration(spacingDecoration);
		
		layoutManager = new android.support.v7.widget.GridLayoutManager(getActivity(), 2);
		rvSearch.setLayoutManager(layoutManager);

		searchAdapter = new AppGridAdapter(getActivity(), searchItems, category);
		rvSearch.setAdapter(searchAdapter);
		
		scrollListener = new SearchScrollListener(this, layoutManager);
		rvSearch.addOnScrollListener(scrollListener);
		
	}

	public void search(String query){
		// Blank or whitespace-only queries do nothing; the query must not be null, since it is
		// trimmed first.
		if( !TextUtils.isEmpty(query.trim()) )
		{
			if( searchItems != null ){
				searchItems.clear();
				// Setting searchItems to null makes applyResponse treat the next response as a
				// first page.
				searchItems = null;
			}
			if( scrollListener != null )
				scrollListener.setCurrentPage(0);
			totalCount = 0;
			offset = 0;
			searchQuery = query.trim();
			LoadingIndicator.getInstance().show(getActivity());
			int versionCode = category != null ? category.getVersionCode() : 0;
			hideNoData();
			AnalyticsTracker.getInstance().trackSearchPerformed(query.trim());
			// Requests the first page: offset 0, 15 results, the trimmed query and the category's
			// version code, or 0 when there is no category.
			searchService.searchApps(query.trim(), versionCode, offset, 15);
		}	
	}
}
