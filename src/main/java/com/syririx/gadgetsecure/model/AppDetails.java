/*
 * Plain holder filled once through the constructor; only the download URL changes afterwards. The
 * screens read the name, description, package and version, use isDirectDownload to choose the link
 * or a download request, and pick an icon from getIconId.
 */
package com.syririx.gadgetsecure.model;

import java.util.ArrayList;

/**
 * The details of one app as GetApplicationDetailsRequest parses them. An app that uses its link
 * is downloaded directly from that link in the browser; setDownloadUrl replaces the link with the
 * URL the download request returns.
 */
public class AppDetails {
	private boolean promoterApp;
	private String downloadUrl;
	private boolean directDownload;
	private String description;
	private long id;
	private String name;
	private String packageName;
	private String versionName;
	private ArrayList<AppIcon> icons;
	private String versionCode;

	/**
	 * The parameters map onto fields under other names: link becomes downloadUrl, useLink becomes
	 * directDownload, appId becomes id and isPromoterApp becomes promoterApp.
	 */
	public AppDetails(boolean isPromoterApp, String link, boolean useLink, String description, long appId,
			String name, String packageName, String versionName, ArrayList<AppIcon> icons, String versionCode) {
		this.promoterApp = isPromoterApp;
		this.downloadUrl = link;
		this.directDownload = useLink;
		this.description = description;
		this.id = appId;
		this.name = name;
		this.packageName = packageName;
		this.versionName = versionName;
		this.icons = icons;
		this.versionCode = versionCode;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * The URL passed in replaces the link given to the constructor, so later calls to
	 * getDownloadUrl return only the new one.
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public boolean isDirectDownload() {
		return directDownload;
	}

	/**
	 * True for a promoter app, whose screen shows only whether it is installed and not the state
	 * of an in-app download.
	 */
	public boolean isDownloadAvailable() {
		return promoterApp;
	}

	/**
	 * The app's icons, one per resolution, for PlaySureApplication.pickImageForDensity.
	 */
	public ArrayList<AppIcon> getIconId() {
		// Returns the list given to the constructor itself, so changes made by the caller show up
		// here too.
		return icons;
	}
}
