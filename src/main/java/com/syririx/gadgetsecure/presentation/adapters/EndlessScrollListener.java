/*
 * Asks a GridLayoutManager-backed list for more data once the user scrolls near its end.
 * previousTotal records the item count seen last, and when the count grows the loading flag
 * clears, so only one request is pending at a time. A load also needs currentPage above zero and
 * at least one earlier onScrolled call. Subclasses supply onLoadMore and manage currentPage, since
 * nothing in this class changes it.
 */
package com.syririx.gadgetsecure.presentation.adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.GridLayoutManager;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

	private static String TAG = EndlessScrollListener.class.getSimpleName();

	/**
	 * Number of items from the end at which the next page is requested.
	 */
	private int visibleThreshold = 4;
	private int currentPage = 0;
	private int previousTotal = 0;

	/**
	 * loading starts true, so the first callback that sees any items only records the count.
	 */
	private boolean loading = true, scrolled = false;
	private int visibleItemCount, totalItemCount, firstVisibleItem;

	private GridLayoutManager layoutManager;

	public EndlessScrollListener(GridLayoutManager layoutManager) {
		this.layoutManager = layoutManager;

	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * A value of 0 disables loading entirely.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		visibleItemCount = recyclerView.getChildCount();
		totalItemCount = layoutManager.getItemCount();
		firstVisibleItem = layoutManager
				.findFirstVisibleItemPosition();

		// New items have arrived since the last request. Example: previousTotal 20 and loading, a
		// total of 40 clears loading and stores 40.
		if (loading && (totalItemCount > previousTotal)) {
			loading = false;
			previousTotal = totalItemCount;
		}

		// Request the next page once the end of the list is within the threshold
		if (scrolled
				&& (currentPage > 0)
				&& (!loading && ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)))) {
			// Example: total 40, 8 visible, first visible 29, so 32 <= 33 and a load fires;
			// loading stays true until the total grows again.
			onLoadMore();
			loading = true;
		}
		// The first onScrolled call, which RecyclerView also sends after a layout, never triggers
		// a load.
		scrolled = true;
	}

	public abstract void onLoadMore();
}
