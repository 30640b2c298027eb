/*
 * Contract for posting, delaying, running and removing Runnables, and for starting AbsTask
 * instances asynchronously, synchronously with thrown failures, or as a group reported through a
 * GroupCallback and returned as one Cancelable.
 */
package com.ralveren.sl.utils.xutils.common;

import com.ralveren.sl.utils.xutils.common.task.AbsTask;

public interface TaskController {

    void autoPost(Runnable action);

    void post(Runnable action);

    void postDelayed(Runnable action, long delayMillis);

    void run(Runnable action);

    void removeCallbacks(Runnable action);

    <T> AbsTask<T> start(AbsTask<T> task);

    <T> T startSync(AbsTask<T> task) throws Throwable;

    <T extends AbsTask<?>> Callback.Cancelable startTasks(Callback.GroupCallback<T> groupCallback, T... tasks);
}
