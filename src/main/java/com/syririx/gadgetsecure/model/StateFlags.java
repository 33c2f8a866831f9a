/*
 * Holds a priority and two flags; a new instance has priority 0 with enabled and hidden both
 * false, and the getters are named getEnabled and getHidden.
 */
package com.syririx.gadgetsecure.model;

public class StateFlags {
	private int priority;
	private boolean enabled;
	private boolean hidden;

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean getHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
}
