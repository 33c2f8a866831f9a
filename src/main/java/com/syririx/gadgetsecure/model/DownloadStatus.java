package com.syririx.gadgetsecure.model;

/**
 * Download outcome fields default to false, 0 and null, and nothing here checks that they agree
 * with each other.
 */
public class DownloadStatus {
	private boolean finished;
	private int retryCount;
	private String errorMessage;
	/**
	 * An int, so sizes above 2,147,483,647 bytes cannot be held.
	 */
	private int totalBytes;

	public boolean getFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(int totalBytes) {
		this.totalBytes = totalBytes;
	}

}
