/*
 * Callbacks for a download task's lifecycle, each receiving the position the caller supplied when
 * adding the task.
 */
package com.dradator.book.downloadengine;

public interface OnDownloadListener {
	public void onWaitingDownloadTask(int position);
	public void onStartedDownloadTask(int position);
	public void onFinishedDownloadTask(int position);
	public void onFailedDownloadTask(int position);
}
