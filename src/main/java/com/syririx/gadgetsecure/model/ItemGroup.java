/*
 * Holds one numbered group with a title, a summary and a list of AppIcon entries. Strings and the
 * list default to null, and the number defaults to 0, until set.
 */
package com.syririx.gadgetsecure.model;

import java.util.ArrayList;

public class ItemGroup {
	private int groupNumber;
	private String title;
	private String summary;
	private ArrayList<AppIcon> entries;

	public int getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(int groupNumber) {
		this.groupNumber = groupNumber;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public ArrayList<AppIcon> getEntries() {
		return entries;
	}

	public void setEntries(ArrayList<AppIcon> entries) {
		this.entries = entries;
	}
}
