package com.ralveren.sl.utils.xutils.common.task;

/**
 * A task run by TaskController.
 */
public abstract class AbsTask<ResultType> {
}
