/*
 * Holds a category id and its list of AppIcon items; the id defaults to 0 and the list to null.
 */
package com.syririx.gadgetsecure.model;

import java.util.ArrayList;

public class Category {
	private int categoryId;
	private ArrayList<AppIcon> items;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public ArrayList<AppIcon> getItems() {
		return items;
	}

	public void setItems(ArrayList<AppIcon> items) {
		this.items = items;
	}

}
