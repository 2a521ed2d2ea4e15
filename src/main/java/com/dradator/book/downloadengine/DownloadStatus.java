package com.dradator.book.downloadengine;

//任务状态
public enum DownloadStatus {
	/**
	 * The worker skips finished, stoped and suspend; failed tasks are retried up to a limit.
	 */
	waiting_started,//等待开始
	downloading,//正在下载
	finished,//已完成
	failed, //失败
	stoped,//停止
	suspend;//挂起
};
