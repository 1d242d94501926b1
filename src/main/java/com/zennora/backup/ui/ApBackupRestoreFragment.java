/*
 * Shows one list of networks at a time. Mode 1 reads the phone's saved networks through
 * ApRecordManager and hands them straight to an ApBackupLoadCallback. Mode 2 shows a progress
 * dialog and runs a RestoreApTask with an ApRestoreLoadCallback. The list in apList backs the
 * ApListAdapter rows and the multi-delete dialog, and deleteAp and saveRestoredAps work on it too.
 * The last-backup text follows the backup SharedPreferences through a listener that onCreateView
 * registers and onDestroyView removes. Fields are package-private, and many of the listeners and
 * callbacks built here are handed this fragment.
 */
package com.zennora.backup.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bluefay.app.ToastHelper;
import com.elbebex.connect.R;
import com.elbebex.core.model.WkAccessPoint;
import com.zennora.backup.manager.ApRecordManager;
import com.zennora.backup.store.BackupTimeStore;
import com.zennora.backup.task.DeleteApTask;
import com.zennora.backup.task.RestoreApTask;
import com.zennora.backup.task.model.ApItem;

import java.util.ArrayList;
import java.util.List;

import bluefay.app.Fragment;

/**
 * The saved-network backup screen. Mode 1 lists the phone's saved networks with the backup button, mode 2 the
 * user's backed-up networks with the restore button; the last backup time shows above the list. The action bar's
 * items switch the mode and open the list for deleting several networks at once.
 */
public class ApBackupRestoreFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Item ids 1 and 2 double as mode values in onOptionsItemSelected, so the delete item needs an
     * id outside them.
     */
    private static final int MENU_DELETE = 3;

    Context context;
    List<ApItem> apList;
    WifiManager wifiManager;
    /**
     * 1 is the phone's saved networks and 2 is the user's backup; the value comes from the menu
     * item id and is read by load and deleteAp.
     */
    int mode = 1;
    View backupPanel;
    View restorePanel;
    View emptyView;
    TextView emptyTextView;
    ListView apListView;
    private TextView backupTimeView;
    private SharedPreferences backupPrefs;
    private ProgressDialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.backup_restore_list, container, false);
        context = getActivity();
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        apListView = (ListView) view.findViewById(R.id.aplist);
        emptyView = view.findViewById(R.id.no_app);
        emptyTextView = (TextView) view.findViewById(R.id.no_ap_desc);
        backupPanel = view.findViewById(R.id.bt_backup_list_backup);
        restorePanel = view.findViewById(R.id.bt_backup_list_restore);
        backupTimeView = (TextView) view.findViewById(R.id.back_time);
        backupPanel.setOnClickListener(new ApBackupClickListener(this));
        restorePanel.setOnClickListener(new ApRestoreClickListener(this));
        backupPrefs = context.getSharedPreferences(BackupTimeStore.PREFS, Context.MODE_PRIVATE);
        backupPrefs.registerOnSharedPreferenceChangeListener(this);
        // The listener fires only on later changes, so it is called once by hand to show any time
        // already stored; backupTimeView must be found before this call.
        onSharedPreferenceChanged(backupPrefs, BackupTimeStore.KEY);
        a(R.string.conn_backup_actionbar_title);
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        backupPrefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    /** Shows the last backup time once it is saved. */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // The key is ignored: any change in the backup preferences rereads the time from
        // BackupTimeStore, and a null time clears the text.
        String time = new BackupTimeStore(context).getBackupTime();
        backupTimeView.setText(time == null ? "" : getString(R.string.conn_backup_tip_title, time));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, 1, 0, R.string.conn_backup_restore_list_cloud_local);
        menu.add(0, 2, 0, R.string.conn_backup_restore_list_cloud_cloud);
        menu.add(0, MENU_DELETE, 0, R.string.conn_backup_restore_list_cloud_del);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DELETE) {
            showSelectableList();
        } else {
            // Ids 1 and 2 become the mode directly and the list is reloaded for it; the handler
            // returns true for every item.
            mode = item.getItemId();
            load();
        }
        return true;
    }

    /** Lists the phone's saved networks (mode 1) or fetches the user's backup (mode 2). */
    private void load() {
        if (mode == 1) {
            // Mode 1 needs no request, so the callback runs at once, as a plain call, on the
            // manager's current list.
            new ApBackupLoadCallback(this).run(1, null, ApRecordManager.getInstance().getAccessPoints());
        } else {
            // The progress dialog opens before the task starts; hideProgress dismisses it.
            showProgress();
            new RestoreApTask(new ApRestoreLoadCallback(this)).execute();
        }
    }

    /** The listed networks with check boxes; confirming deletes the checked ones. */
    private void showSelectableList() {
        // No dialog opens when no list has been loaded yet or the list is empty.
        if (apList == null || apList.isEmpty()) {
            return;
        }
        // The dialog gets its own list, so later changes to apList do not shift its rows. The
        // ApItem objects are shared, so the checked flags it shows are the ones on the items in
        // apList.
        List<ApItem> shown = new ArrayList<ApItem>(apList);
        ApSelectableList list = new ApSelectableList(shown);
        View view = LayoutInflater.from(context).inflate(R.layout.backup_overlay_list, null);
        ((ListView) view.findViewById(R.id.overlay_list)).setAdapter(list);
        new AlertDialog.Builder(context).setTitle(R.string.conn_backup_overlay_title).setView(view)
                .setPositiveButton(R.string.conn_backup_del_sure, new DeleteConfirmListener(this, list, shown))
                .setNegativeButton(R.string.conn_backup_del_cancle, null).create().show();
    }

    void showProgress() {
        // One ProgressDialog is created lazily and reused for every later load.
        if (progress == null) {
            progress = new ProgressDialog(context);
            progress.setMessage(getString(R.string.conn_backup_loading));
        }
        progress.show();
    }

    void hideProgress() {
        // Does nothing if no progress dialog was ever created.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /** Shows a message. */
    void showMessage(String msg) {
        ToastHelper.show(msg);
    }

    /** Deletes one network: from the phone (mode 1) or from the user's backup. */
    void deleteAp(ApItem ap) {
        if (mode == 1) {
            // The item leaves apList first, then the phone's records by SSID and security. The
            // callback is then rerun with the edited list instead of rereading the manager.
            apList.remove(ap);
            ApRecordManager.getInstance().deleteAccessPoint(new WkAccessPoint(ap.getSsid(), ap.getSecurity()));
            new ApBackupLoadCallback(this).run(1, null, apList);
        } else {
            // In mode 2 only a delete request for the SSID is sent; apList is not changed here.
            new DeleteApTask(ap.getSsid(), new DeleteTaskCallback(new DeleteDialogConfirmListener(
                    new DeleteClickListener(new ApListAdapter(), ap)))).execute();
        }
    }

    /** Writes the restored networks into the phone's Wi-Fi configuration. */
    void saveRestoredAps() {
        // apList must already hold the list to save; each item goes to ApRecordManager in list
        // order.
        for (ApItem ap : apList) {
            ApRecordManager.getInstance().addAccessPoint(ap);
        }
    }

    /** The listed networks, each with its delete button. */
    final class ApListAdapter extends BaseAdapter {
        final ApBackupRestoreFragment fragment = ApBackupRestoreFragment.this;

        @Override
        public int getCount() {
            // Reads apList live rather than a copy, so the row count follows every change to that
            // list.
            return apList.size();
        }

        @Override
        public Object getItem(int position) {
            return apList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and its name and delete listener are rebound below so that
            // it acts on the network now at this position.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.backup_list_item, parent, false);
            ApItem ap = apList.get(position);
            ((TextView) view.findViewById(R.id.ap_name)).setText(ap.getSsid());
            view.findViewById(R.id.ap_del).setOnClickListener(new DeleteClickListener(this, ap));
            return view;
        }
    }

    /** Networks with check boxes, for deleting several at once. */
    static final class ApSelectableList extends BaseAdapter {
        final List<ApItem> items;

        ApSelectableList(List<ApItem> items) {
            this.items = items;
        }

        List<ApItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CheckBox check = (CheckBox) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.backup_overlay_item, parent, false));
            // The old listener is cleared before setChecked, so restoring a recycled box's state
            // does not report a change for the position it showed before.
            check.setOnCheckedChangeListener(null);
            check.setText(items.get(position).getSsid());
            check.setChecked(items.get(position).isChecked());
            check.setOnCheckedChangeListener(new ApCheckedChangeListener(this, position));
            return check;
        }
    }
}
