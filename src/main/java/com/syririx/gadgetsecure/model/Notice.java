/*
 * Holds a notice's title, code, level, message and link. Every field defaults to null or 0 until
 * its setter is called, and no value is checked.
 */
package com.syririx.gadgetsecure.model;

import java.io.Serializable;

public class Notice implements Serializable {
	private String title;
	private int code;
	private int level;
	private String message;
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
