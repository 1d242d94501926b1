/*
 * Shows a fixed list of network check tasks as list rows and runs them one after another,
 * reporting when all have finished. reload builds the list with the internet monitor first and
 * five further checks after it, each wired to a listener that updates the shared counters in this
 * adapter. startRefresh starts only the monitor; each finishing task's listener then starts the
 * first task still PENDING, so the checks run in list order. The monitor's network type is kept in
 * mode and, together with each task's status and result, decides whether a row shows a spinner, an
 * icon or nothing.
 */
package com.braterix.status;

import android.content.Context;
import android.os.AsyncTask.Status;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braterix.sdk.R;
import com.braterix.sdk.task.BaseTask;
import com.braterix.sdk.task.DnsSafetyTask;
import com.braterix.sdk.task.InternetAvailableTask;
import com.braterix.sdk.task.WifiAuthenticityTask;
import com.braterix.sdk.task.WifiListeningTask;
import com.braterix.sdk.task.WifiPhishingTask;
import com.braterix.sdk.task.WifiSecurityTask;

import java.util.ArrayList;

public final class StatusAdapter extends BaseAdapter {
    public interface CompletionListener {
        void onAllDone();
    }

    public interface StatusListener {
    }

    final class ViewHolder {
        TextView title;
        ProgressBar progress;
        ImageView icon;

        ViewHolder() {
        }
    }

    /**
     * Lazily built map from AsyncTask.Status ordinal to the case codes used in getView: FINISHED
     * 1, PENDING 2, RUNNING 3, and 0 for anything else, which no case handles; a NoSuchFieldError
     * leaves that slot at 0.
     */
    private static int[] statusOrdinals;
    /**
     * Package-private so TaskCountListener and TaskResultListener can update these counters
     * directly on each result.
     */
    int completedCount = 0;
    int errorCount = 0;
    int skippedCount = 0;
    private int spareCount = 0;
    private int totalCount = 0;
    /**
     * Network type read from the monitor at reload and again when the monitor reports; getView and
     * getIconRes branch on its values 0 to 3.
     */
    int mode = 0;
    InternetAvailableTask monitor;
    ArrayList<BaseTask> tasks;
    private Context context;
    /**
     * When true, rows whose task has not finished show their icon instead of a spinner; cancelAll
     * sets it, reload and startRefresh clear it.
     */
    private boolean idle = true;
    private CompletionListener callback = null;
    /**
     * Guards startRefresh against a second start while a run is active; while false, getView hides
     * both spinner and icon on every row.
     */
    private boolean isRefreshing = false;
    StatusListener listener;
    private WifiSecurityTask scanner;
    
    private static int[] getStatusOrdinals() {
        if (statusOrdinals != null) {
            return statusOrdinals;
        } else {
            final int[] ords = new int[Status.values().length];
            try {
                ords[Status.FINISHED.ordinal()] = 1;
            } catch (final NoSuchFieldError e) {
            }
            try {
                ords[Status.PENDING.ordinal()] = 2;
            } catch (final NoSuchFieldError e) {
            }
            try {
                ords[Status.RUNNING.ordinal()] = 3;
            } catch (final NoSuchFieldError e) {
            }
            return statusOrdinals = ords;
        }
    }
    
    public StatusAdapter(final Context context) {
        this.context = context;
        this.tasks = new ArrayList<BaseTask>();
        this.reload();
    }

    /**
     * Requests cancellation of every task not yet FINISHED and stops showing progress; the
     * counters keep their values until the next reload or startRefresh.
     */
    public void cancelAll() {
        this.idle = true;
        this.isRefreshing = false;
        for (final BaseTask task : this.tasks) {
            if (task.getStatus() != Status.FINISHED) {
                task.cancel(true);
            }
        }
    }

    public int getMode() {
        return this.mode;
    }

    public void setCallback(final CompletionListener callback) {
        this.callback = callback;
    }

    /**
     * Rebuilds the task list from scratch, so every registration succeeds and the monitor always
     * sits at position 0, which getView and getIconRes rely on.
     */
    public void reload() {
        this.idle = false;
        // completedCount is reset here, while errorCount and skippedCount are reset in startRefresh.
        this.completedCount = 0;
        this.tasks.clear();
        this.notifyDataSetChanged();
        
        // add internet monitor
        this.monitor = new InternetAvailableTask(this.context);
        final BaseTask registered = this.registerTask(this.monitor);
        if (registered != null) {
            this.mode = this.monitor.getNetworkType();
            // The monitor gets the listener that starts the chain rather than a result listener,
            // so its result never adds to the error or skip counts.
            this.monitor.setListener(new TaskCountListener(this));
        }
        
        this.addTask(new WifiListeningTask(this.context));
        this.addTask(new WifiAuthenticityTask(this.context));
        this.addTask(new DnsSafetyTask(this.context));
        this.addTask(new WifiPhishingTask(this.context));
        
        this.scanner = new WifiSecurityTask(this.context);
        this.addTask(this.scanner);
        
        this.notifyDataSetChanged();
        this.notifyDataSetInvalidated();
    
    }

    /**
     * Only the monitor is started here; the other tasks are started one by one from the listeners
     * as each result arrives. Error and skip counts restart at zero, while completedCount keeps
     * its value from the last reload.
     */
    public void startRefresh() {
        if (!this.isRefreshing) {
            this.errorCount = 0;
            this.skippedCount = 0;
            this.idle = false;
            this.isRefreshing = true;
            if (this.monitor != null) {
                this.monitor.startTask();
                this.notifyDataSetChanged();
            }
        }
    }

    private void addTask(final BaseTask task) {
        final BaseTask registered = this.registerTask(task);
        if (registered != null) {
            task.setListener(new TaskResultListener(this, task));
        }
    }

    // Adds the task unless one of the same class is already registered; returns null in that case.
    private BaseTask registerTask(BaseTask task) {
        for (final BaseTask t : this.tasks) {
            if (t.getClass().getName().equals(task.getClass().getName())) {
                task = null;
                break;
            }
        }
        if (task != null) {
            this.tasks.add(task);
        }
        return task;
    }

    /**
     * totalCount is refreshed only here, so getTotalCount and getSuccessCount return 0 before the
     * first check. With six tasks the callback fires on the check that follows the sixth counted
     * result.
     */
    void checkCompletion() {
        this.totalCount = this.tasks.size();
        if ((this.completedCount == this.totalCount)
                && (this.callback != null)) {
            this.callback.onAllDone();
        }
    }

    public int getErrorCount() {
        return this.errorCount;
    }

    public int getSkippedCount() {
        return this.skippedCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    /**
     * Successes are derived, not counted: with 6 tasks, 1 error and 1 skip this gives 6 - 1 - 1 =
     * 4; the monitor always counts as a success because its result is never classified.
     */
    public int getSuccessCount() {
        return (this.totalCount - this.skippedCount) - this.errorCount;
    }

    public WifiSecurityTask getScanner() {
        return this.scanner;
    }

    public int getCount() {
        return this.tasks.size();
    }

    public Object getItem(final int position) {
        return this.tasks.get(position);
    }

    public long getItemId(final int pos) {
        return pos;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.yiba_wifistatulist_item,
                    null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.textView);
            holder.title.setTextColor(0xFF484A50);
            holder.progress = (ProgressBar) convertView
                    .findViewById(R.id.progress);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final int resid = this.tasks.get(position).getNameResId();
        holder.title.setText(resid);
        
        final Status status = this.tasks.get(position).getStatus();
        switch (StatusAdapter.getStatusOrdinals()[status.ordinal()]) {
        case 1:
            holder.icon.setImageResource(this.getIconRes(position));
            // In mode 2 or 3 a finished row keeps a spinner, except the monitor row at position 0;
            // any other mode value leaves the recycled row's visibility as it was.
            switch (this.mode) {
            case 0:
            case 1:
                holder.progress.setVisibility(View.GONE);
                holder.icon.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                holder.progress.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.GONE);
                if (position == 0) {
                    holder.progress.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.VISIBLE);
                }
                break;
            }
            break;
        case 2:
        case 3:
            if (this.idle) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                holder.icon.setImageResource(this.getIconRes(position));
            } else {
                holder.icon.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
            }
            break;
        }
        
        // Applied last so that outside a refresh every row shows only its title, whatever the
        // branches above chose.
        if (!this.isRefreshing) {
            holder.progress.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    /**
     * Row 0 is the monitor. Mode 0 gives it the no-network icon and the rest the question icon;
     * mode 1 follows each task's result (-1, 0, 1), with any other result such as 2 falling
     * through to the question icon; modes 2 and 3 only change row 0.
     */
    private int getIconRes(final int position) {
        switch (this.mode) {
        case 0:
            if (position == 0) {
                return R.drawable.yiba_nonet;
            }
            return R.drawable.yiba_ask;
        case 1:
            switch (this.tasks.get(position).getResult()) {
            case -1:
                return R.drawable.yiba_nonet;
            case 0:
                return R.drawable.yiba_ask;
            case 1:
                return R.drawable.yiba_ok;
            }
            break;
        case 2:
        case 3:
            if (position == 0) {
                return R.drawable.yiba_nonet;
            }
            break;
        }
        return R.drawable.yiba_ask;
    }
}
