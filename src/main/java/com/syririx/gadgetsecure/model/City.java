/*
 * Filled field by field through setters after construction; setCityName sets the name that getName
 * returns.
 */
package com.syririx.gadgetsecure.model;

/**
 * One city of a state, as DownloadCitiesRequest parses it.
 */
public class City {
	private String name;
	private int cityId;
	private int stateId;

	public String getName() {
		return name;
	}

	public void setCityName(String name) {
		this.name = name;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setStateId(int stateId) {
		this.stateId = stateId;
	}
}
