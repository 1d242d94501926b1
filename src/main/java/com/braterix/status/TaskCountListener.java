/*
 * Listener for the internet monitor only: on its result it counts one completion, refreshes the
 * adapter's mode from the monitor's network type and starts the first PENDING task, which begins
 * the sequential run. It ignores the result value and does not check for completion.
 */
package com.braterix.status;

import android.os.AsyncTask.Status;

import com.braterix.sdk.task.BaseTask;

final class TaskCountListener implements BaseTask.ResultListener {
    final StatusAdapter owner;

    TaskCountListener(final StatusAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final int result) {
        this.owner.notifyDataSetChanged();
        this.owner.completedCount++;
        this.owner.mode = this.owner.monitor.getNetworkType();
        // start the next pending task
        for (final BaseTask task : this.owner.tasks) {
            if (task.getStatus() == Status.PENDING) {
                task.startTask();
                this.owner.notifyDataSetChanged();
                break;
            }
        }
    }
}
