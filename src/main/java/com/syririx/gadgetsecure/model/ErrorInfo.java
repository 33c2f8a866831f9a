/*
 * Pairs an error code with a message; both are set only by the constructor, and no setters exist
 * to change them afterwards.
 */
package com.syririx.gadgetsecure.model;

import java.io.Serializable;

public class ErrorInfo implements Serializable {
	private int errorCode;
	private String errorMessage;

	public ErrorInfo(int errorCode, String errorMessage) {
		super();
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

}
