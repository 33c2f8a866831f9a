package com.syririx.gadgetsecure.model;

import java.util.ArrayList;

public class ItemGroupList {
	private ArrayList<ItemGroup> items;
	/**
	 * Set separately from items and never derived from the list's size, so the two can disagree.
	 */
	private int count;

	public ArrayList<ItemGroup> getItems() {
		return items;
	}

	public void setItems(ArrayList<ItemGroup> items) {
		this.items = items;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
