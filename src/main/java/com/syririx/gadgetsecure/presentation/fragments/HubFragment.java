/*
 * Shows the hub as a two-column grid once the host activity's dashboard request answers. On view
 * creation it registers with callback registry slot 0. It then either asks DashboardActivity to
 * request the dashboard or, when the stored preference says applications are off, shows the
 * unavailable text. The answer arrives through handleEvent as event type 8 and goes to populateHub
 * on the UI thread via HubResultRunnable. A Result with code 0 supplies a Catalog for a
 * HomeAdapter; any other code shows an error and the unavailable text. Registration is undone in
 * onDestroyView.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.Catalog;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.presentation.activities.BaseActivity;
import com.syririx.gadgetsecure.presentation.activities.DashboardActivity;
import com.syririx.gadgetsecure.presentation.adapters.HomeAdapter;
import com.syririx.gadgetsecure.tracking.PreferenceStore;

public class HubFragment extends android.support.v4.app.Fragment implements ResponseCallback {

	public static HubFragment newInstance() {
		return new HubFragment();
	}
	
	private Catalog hubData;
	/**
	 * Package-visible because HubSpanSizeLookup reads both adapter and layoutManager to decide how
	 * wide each position is.
	 */
	HomeAdapter adapter;
	android.support.v7.widget.GridLayoutManager layoutManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_syririx_hub, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registration comes before loadHub, so the listener is already in place when the
		// dashboard request is made.
		registerEvents();
		loadHub();
	}
	
	private void loadHub(){
		// When isApplications is false, requestDashboard is not called and the unavailable text is
		// shown.
		if( PreferenceStore.getInstance().isApplications() )
			((DashboardActivity) getActivity()).requestDashboard();
		else
			showUnavailable();
	}
	
	private void showUnavailable(){
		// getView() is null once the view is gone; in that case nothing changes.
		if( getView() != null ){
			RecyclerView rvHub = (RecyclerView) getView().findViewById(R.id.rvSyririxHub);
			if( rvHub != null )
				rvHub.setVisibility(View.GONE);
			((TextView) getView().findViewById(R.id.tv_data_not_available)).setVisibility(View.VISIBLE);
		}	
	}

	public void registerEvents(){
		// Slot 0 is registered with the value 1000; unregisterEvents must use the same slot so
		// that it removes this listener.
		CallbackRegistry.getInstance().getCallback(0)
			.register(this, 1000);
	}

	public void unregisterEvents(){
		CallbackRegistry.getInstance().getCallback(0).unregister(this);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterEvents();
	};

	@Override
	public int handleEvent(int eventType, Object response) {
		// Every event type except 8 is left alone and answered with 3; type 8 returns 2 and passes
		// the response to the UI thread.
		int code = 3;
		switch(eventType)
		{
			case 8:
					code = 2;
					getActivity().runOnUiThread( new HubResultRunnable(this, response) );
				break;
		}
		return code;
	}
	
	void populateHub( Object response ) {
		if( getView() != null )
		{
			// The cast has no check, so the only kind of object that can be sent with event type 8
			// is a Result.
			Result resp = (Result)response;
			if( resp.getCode() == 0 )
			{
				hubData = (Catalog) resp.getPayload();

				RecyclerView syririxHubView = (RecyclerView) getView().findViewById(R.id.rvSyririxHub);
				syririxHubView.setHasFixedSize(true);
				syririxHubView.addItemDecoration(new HubSpacingDecoration(10, 20));

				adapter = new HomeAdapter(getActivity(), hubData, hubData.getApps(), hubData.getCategories());
				// The grid has two spans, and HubSpanSizeLookup gives header positions both of
				// them, so headers run full width while other items sit two per row.
				layoutManager = new android.support.v7.widget.GridLayoutManager(getActivity(), 2);
				layoutManager.setSpanSizeLookup(new HubSpanSizeLookup(this));
				syririxHubView.setLayoutManager(layoutManager);

				syririxHubView.setAdapter(adapter);
				
			}
			else
			{
				((BaseActivity)getActivity()).showError(resp, 0);
				showUnavailable();
			}
		}
		
	}
	
	/**
	 * First argument pads left, right and the top of the item where parent.getChildAdapterPosition(view) is 0; second
	 * pads every bottom. With (10, 20): sides 10, bottom 20.
	 */
	public class HubSpacingDecoration extends RecyclerView.ItemDecoration {
        private int horizontalSpacing;
        private int bottomSpacing;

        public HubSpacingDecoration(int horizontalSpacing, int bottomSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.bottomSpacing = bottomSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = horizontalSpacing;
            outRect.right = horizontalSpacing;

            outRect.bottom = bottomSpacing;

            // Only adapter position 0 gets top padding, so the first item is set off from the top
            // edge; every later row relies on the bottom padding of the row above it.
            if ( parent.getChildAdapterPosition(view) == 0 ) {
                outRect.top = horizontalSpacing;
            }
        }
    }
}
