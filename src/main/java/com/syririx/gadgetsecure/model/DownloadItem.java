/*
 * Every field but the URL is fixed at construction, so AppInstallChecker.copy builds a new item
 * for each change of progress, status, path or download id. currentStatus uses the status codes
 * listed on AppInstallChecker, and downloadId is -1 once a download is cancelled. getAppId and
 * getProgress repeat getId and getDownloadProgress.
 */
package com.syririx.gadgetsecure.model;

/**
 * One app download as DownloadItemDao keeps it in the DownloadItem table.
 */
public class DownloadItem {
	private int id;
	private String name;
	private String description;
	private String url;
	private String packageName;
	private String versionName;
	private int useLink;
	private String localPath;
	/**
	 * A percentage from 0 to 100, as computed while the download is polled.
	 */
	private int downloadProgress;
	private int type;
	private int currentStatus;
	/**
	 * Kept as an int although the DownloadManager hands out long ids; AppInstallChecker casts
	 * them.
	 */
	private int downloadId;

	public DownloadItem(int id, String name, String description, String url, String packageName,
			String versionName, int useLink, String localPath, int downloadProgress, int type,
			int currentStatus, int downloadId) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.url = url;
		this.packageName = packageName;
		this.versionName = versionName;
		this.useLink = useLink;
		this.localPath = localPath;
		this.downloadProgress = downloadProgress;
		this.type = type;
		this.currentStatus = currentStatus;
		this.downloadId = downloadId;
	}

	public int getId() {
		return id;
	}

	/**
	 * The app's id, the same value as getId.
	 */
	public int getAppId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The only setter, so the URL is the one value that changes on the same object.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public int getUseLink() {
		return useLink;
	}

	public String getLocalPath() {
		return localPath;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	/**
	 * The download progress, the same value as getDownloadProgress.
	 */
	public int getProgress() {
		return downloadProgress;
	}

	public int getType() {
		return type;
	}

	public int getCurrentStatus() {
		return currentStatus;
	}

	public int getDownloadId() {
		return downloadId;
	}
}
