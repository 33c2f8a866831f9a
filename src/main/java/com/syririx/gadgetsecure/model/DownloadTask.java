/*
 * Holds one download job: an id, a list of AppIcon files, a local path and file name, a checksum,
 * and start and end times. Every field is filled through setters that check nothing, so unset
 * fields stay null or 0.
 */
package com.syririx.gadgetsecure.model;

import java.util.ArrayList;

public class DownloadTask {
	private int taskId;
	private ArrayList<AppIcon> files;
	private String localPath;
	private String fileName;
	private String checksum;
	/**
	 * Plain longs with no unit or ordering check; nothing here requires endTime to be at or after
	 * startTime.
	 */
	private long startTime;
	private long endTime;

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public ArrayList<AppIcon> getFiles() {
		return files;
	}

	public void setFiles(ArrayList<AppIcon> files) {
		this.files = files;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

}
