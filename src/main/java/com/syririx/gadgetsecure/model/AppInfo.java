/*
 * Holds one app's version code, package name, version name and icon URL, along with a list of
 * AppIcon screenshot entries, through plain getters and setters that do no validation.
 */
package com.syririx.gadgetsecure.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppInfo implements Serializable {
	private int versionCode;
	private String packageName;
	private String versionName;
	private String iconUrl;

	/**
	 * Null until setScreenshots is called; the setter keeps the caller's list itself rather than a
	 * copy, so both sides share later changes.
	 */
	private ArrayList<AppIcon> screenshots;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public ArrayList<AppIcon> getScreenshots() {
		return screenshots;
	}

	public void setScreenshots(ArrayList<AppIcon> screenshots) {
		this.screenshots = screenshots;
	}

}
