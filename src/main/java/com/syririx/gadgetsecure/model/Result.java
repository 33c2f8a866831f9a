/*
 * Carries an outcome: an int code, a message and an untyped payload.
 */
package com.syririx.gadgetsecure.model;

public class Result {
	/**
	 * Starts at -1, so a Result made with the no-argument constructor reports -1 until setCode is
	 * called.
	 */
	private int code = -1;
	private Object payload;
	private String message;

	public Result() {
	}

	/**
	 * The arguments come in the order code, message, payload, while the fields are stored in the
	 * order code, payload, message.
	 */
	public Result(int resultCode, String resultMessage, Object data) {
		this.code = resultCode;
		this.payload = data;
		this.message = resultMessage;
	}

	public Object getPayload() {
		return payload;
	}

	public void setPayload(Object payload) {
		this.payload = payload;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
