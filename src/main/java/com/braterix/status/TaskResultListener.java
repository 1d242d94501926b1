/*
 * Listener attached to every task except the monitor: each result is counted, -1 as an error and 2
 * as a skip, then the next PENDING task in list order is started and the adapter checks whether
 * all tasks are done.
 */
package com.braterix.status;

import android.os.AsyncTask.Status;

import com.braterix.sdk.task.BaseTask;

final class TaskResultListener implements BaseTask.ResultListener {
    final StatusAdapter owner;
    private final BaseTask task;

    TaskResultListener(final StatusAdapter owner, final BaseTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void onResult(final int result) {
        this.owner.notifyDataSetChanged();
        
        this.owner.completedCount++;
        if (result == -1) {
            this.owner.errorCount++;
        }
        if (result == 2) {
            this.owner.skippedCount++;
        }
        
        // start the next pending task
        for (final BaseTask task : this.owner.tasks) {
            if (task.getStatus() != Status.PENDING) {
                continue;
            }
            task.startTask();
            this.owner.notifyDataSetChanged();
            break;
        }
        
        // Runs after the next start, so once the last task reports, no PENDING task remains and
        // completedCount equals the list size, which fires onAllDone.
        this.owner.checkCompletion();
    }
}
