/*
 * Loads offers into a two-column grid. When its view is created, the fragment registers as a
 * callback listener and asks DashboardActivity to request the offers, and the answer arrives as
 * event 9 in handleEvent. showOffers runs on the UI thread and either builds the grid from the
 * Result's TaskQueues or shows an empty-state message, reporting a failing Result through
 * BaseActivity.showError. The listener is removed in onPause and added only in onViewCreated, so
 * an answer arriving after a pause is not handled unless the view is created again.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.events.dispatch.CallbackRegistry;
import com.events.dispatch.ResponseCallback;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.model.Result;
import com.syririx.gadgetsecure.model.TaskQueues;
import com.syririx.gadgetsecure.presentation.GridSpacingDecoration;
import com.syririx.gadgetsecure.presentation.activities.BaseActivity;
import com.syririx.gadgetsecure.presentation.activities.DashboardActivity;
import com.syririx.gadgetsecure.presentation.adapters.OffersAdapter;

public class OffersFragment extends Fragment implements ResponseCallback {

    public static OffersFragment newInstance() {
        return new OffersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offers, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering before requestOffers ensures the listener is already in place when the
        // answer is dispatched.
        startListening();
        ((DashboardActivity) getActivity()).requestOffers();
    }

    @Override
    public int handleEvent(final int eventType, final Object response) {
        // Event 9 is the only one handled, and its result is passed to the UI thread through
        // OffersResultRunnable. The method returns 2 for event 9 and 3 for every other event.
        switch (eventType) {
            case 9:
                getActivity().runOnUiThread(new OffersResultRunnable(this, response));
                return 2;
        }
        return 3;
    }

    public void startListening() {
        // stopListening must use the same callback 0 so that unregister removes this registration.
        CallbackRegistry.getInstance().getCallback(0).register(this, 1000);
    }

    public void stopListening() {
        CallbackRegistry.getInstance().getCallback(0).unregister(this);
    }

    void showOffers(Object response) {
        // The answer can arrive after the view has been destroyed, and it is then dropped.
        if (getView() == null)
            return;

        // The cast has no check, so event 9 must always carry a Result.
        Result result = (Result) response;
        // Code 0 means success. Any other code is reported through showError and leaves the empty
        // state showing with no message of its own.
        if (result.getCode() == 0) {
            // success
            TaskQueues taskQueues = (TaskQueues) result.getPayload();
            // The grid is built if either queue has at least one item, so 0 pending and 2
            // completed still builds it. A null payload or two empty queues falls through to the
            // no_offers_available message.
            if (taskQueues != null && (taskQueues.getPending().size() > 0 || taskQueues.getCompleted().size() > 0)) {
                RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.rv_syririx_offers);
                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new GridSpacingDecoration(10, 20));
                OffersAdapter adapter = new OffersAdapter(getActivity(), taskQueues);
                // Two columns, with OffersSpanSizeLookup deciding how many of the two each item
                // spans.
                GridLayoutManager offersLayoutManager = new GridLayoutManager(getActivity(), 2);
                offersLayoutManager.setSpanSizeLookup(new OffersSpanSizeLookup(this, adapter, offersLayoutManager));
                recyclerView.setLayoutManager(offersLayoutManager);
                recyclerView.setAdapter(adapter);
            } else {
                // show no data state.
                showEmptyState(getResources().getString(R.string.no_offers_available));
            }
        } else {
            ((BaseActivity) getActivity()).showError(result, 0);
            // Passing null keeps whatever text tv_data_not_available already has, because
            // showEmptyState sets the text only for a non-empty message.
            showEmptyState(null);
        }
    }

    private void showEmptyState(String message) {
        if (getView() == null)
            return;

        RecyclerView rv = (RecyclerView) getView().findViewById(R.id.rv_syririx_offers);
        // The list is hidden and the message view is shown in its place.
        rv.setVisibility(View.GONE);
        TextView dataAvailabilityTV = (TextView) getView().findViewById(R.id.tv_data_not_available);
        dataAvailabilityTV.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            dataAvailabilityTV.setText(message);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with startListening in onViewCreated, so no events reach this fragment while it
        // is paused.
        stopListening();
    }
}
