/*
 * Lists notifications in a vertical RecyclerView. When the view is created it registers with
 * callback registry slot 4 and shows the global loading indicator. Each onResume fires a
 * NotificationListTrigger. The answer arrives as event type 25 in handleEvent and reaches the UI
 * thread through NotificationResultRunnable. handleResponse hides the indicator, then either
 * builds the list from the payload on success or passes the Result to the activity's error
 * display. Registration lasts until onDestroyView.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.Notice;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.presentation.activities.BaseActivity;
import com.syririx.gadgetsecure.presentation.adapters.NotificationListAdapter;
import com.syririx.gadgetsecure.tracking.NotificationListTrigger;
import com.syririx.gadgetsecure.util.LoadingIndicator;

import java.util.ArrayList;

public class NotificationFragment extends android.support.v4.app.Fragment implements ResponseCallback {

	public static NotificationFragment newInstance(){
		return new NotificationFragment();
	}
	
	private RecyclerView notificationList;
	private RecyclerView.LayoutManager layoutManager;
	private NotificationListAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notification, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		registerEvents();
		// Only handleResponse hides it again, so the indicator stays up until a response with
		// event type 25 arrives.
		LoadingIndicator.getInstance().show(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new sync is triggered every time onResume() runs.
		new NotificationListTrigger().trigger();
	}
	
	private void showNotifications(ArrayList<Notice> notices){
		if( getView() != null )
		{
			notificationList = (RecyclerView) getView().findViewById(R.id.rvNotification);
			notificationList.setHasFixedSize(true);
			layoutManager = new LinearLayoutManager(getActivity());
			notificationList.setLayoutManager(layoutManager);
			// Each successful response creates a new adapter, so the list shows only the latest
			// payload and does not add to the previous one.
			adapter = new NotificationListAdapter(getActivity(), notices);
			notificationList.setAdapter(adapter);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregisterEvents();
	}

	@Override
	public int handleEvent(int eventType, Object response) {
		// Every event type except 25 returns 3; type 25 returns 1 and passes the response to the
		// UI thread.
		int code = 3;
		switch(eventType)
		{
		case 25:
			code = 1;
			getActivity().runOnUiThread( new NotificationResultRunnable(this, response) );
			break;
		}
		return code;
	}
	
	void handleResponse( Object response ){
		LoadingIndicator.getInstance().hide();
		// A Result code of 0 means the payload is the notice list; any other code goes to the
		// activity's error display with the value 1.
		Result resp = (Result)response;
		if( resp.getCode() == 0 )
			showNotifications((ArrayList<Notice>) resp.getPayload());
		else
			((BaseActivity)getActivity()).showError(resp, 1);
	}
	
	public void registerEvents(){
		CallbackRegistry.getInstance().getCallback(4)
			.register(this, 500);
	}
	
	public void unregisterEvents(){
		CallbackRegistry.getInstance().getCallback(4).unregister(this);
	}
	
}
