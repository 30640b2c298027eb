package com.ralveren.sl.utils.xutils.http;

/**
 * Receives the progress a ProgressBody reports.
 */
public interface ProgressHandler {
}
