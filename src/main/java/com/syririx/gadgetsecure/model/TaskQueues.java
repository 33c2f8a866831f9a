/*
 * Holds a pending list and a completed list of DownloadTask objects. Both are fixed at
 * construction, with no setters, though their contents can change through the returned lists.
 */
package com.syririx.gadgetsecure.model;

import java.util.ArrayList;

public class TaskQueues {
	private ArrayList<DownloadTask> pending;
	private ArrayList<DownloadTask> completed;

	public TaskQueues(ArrayList<DownloadTask> pending,
			ArrayList<DownloadTask> completed) {
		this.pending = pending;
		this.completed = completed;
	}

	public ArrayList<DownloadTask> getPending() {
		return pending;
	}

	public ArrayList<DownloadTask> getCompleted() {
		return completed;
	}

}
