package com.syririx.gadgetsecure.model;

/**
 * Module sync outcome fields default to false, 0 and null, and nothing here checks that they agree
 * with each other.
 */
public class DownloadStatus {
	private boolean synced;
	private int moduleId;
	private String errorMessage;
	/**
	 * The status the partner sent for the module; 200 and 407 count as synced.
	 */
	private int statusCode;

	public boolean isSynced() {
		return synced;
	}

	public void setSynced(boolean synced) {
		this.synced = synced;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
