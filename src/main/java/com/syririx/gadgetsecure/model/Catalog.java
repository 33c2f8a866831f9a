/*
 * Pairs a list of AppInfo apps with a list of categories; both lists stay null until set and are
 * stored as given.
 */
package com.syririx.gadgetsecure.model;

import java.util.ArrayList;

public class Catalog {
	private ArrayList<AppInfo> apps;
	private ArrayList<Category> categories;

	public ArrayList<AppInfo> getApps() {
		return apps;
	}

	public void setApps(ArrayList<AppInfo> apps) {
		this.apps = apps;
	}

	public ArrayList<Category> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<Category> categories) {
		this.categories = categories;
	}

}
