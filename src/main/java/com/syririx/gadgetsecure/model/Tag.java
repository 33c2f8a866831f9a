/*
 * Holds a single text label, which is null until set.
 */
package com.syririx.gadgetsecure.model;

import java.io.Serializable;

public class Tag implements Serializable {
	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
