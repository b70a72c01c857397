/*
 * Runs on the queue's consumer thread once every cached item has been tried.
 */
package com.cm.base.infoc.report;

// 上报结束的回调
public interface ReportCallback {
    void onReported();
}
