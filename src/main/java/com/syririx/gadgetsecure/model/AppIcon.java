/*
 * Immutable holder of an image's id, its path from the ImagePath key, and the id of the resolution
 * it is meant for.
 */
package com.syririx.gadgetsecure.model;

import java.io.Serializable;

/**
 * One image of an app or category at one screen resolution. Serializable, since AppInfo and the
 * other models that travel in Intents hold lists of it.
 */
public class AppIcon implements Serializable {
	private int imageId;
	private String url;
	private int resolutionId;

	/**
	 * imagePath is stored as the url that getUrl returns.
	 */
	public AppIcon(int imageId, String imagePath, int resolutionId) {
		this.imageId = imageId;
		this.url = imagePath;
		this.resolutionId = resolutionId;
	}

	public String getUrl() {
		return url;
	}

	public int getResolutionId() {
		return resolutionId;
	}
}
