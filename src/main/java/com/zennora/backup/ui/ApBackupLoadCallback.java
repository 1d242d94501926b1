/*
 * Handles the result of loading the access points that can be backed up. When the fragment is
 * still attached, it stores the list in apList. It then shows either the list with the backup
 * panel or the empty view with the no-backup text, and hides the progress.
 */
package com.zennora.backup.ui;

import android.view.View;

import com.elbebex.connect.R;

import java.util.List;

final class ApBackupLoadCallback
  implements com.bluefay.core.Callback
{
  final ApBackupRestoreFragment fragment;

  ApBackupLoadCallback(ApBackupRestoreFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void run(int code, String msg, Object data)
  {
    // A detached fragment skips everything here, hideProgress() included.
    if (fragment.getActivity() != null)
    {
      // code and msg are ignored. Only data decides which view shows, and a
      // null list counts as empty.
      fragment.apList = ((List)data);
      if ((fragment.apList != null) && (fragment.apList.size() > 0))
      {
        fragment.backupPanel.setVisibility(View.VISIBLE);
        fragment.restorePanel.setVisibility(View.GONE);
        fragment.apListView.setVisibility(View.VISIBLE);
        fragment.emptyView.setVisibility(View.GONE);
        // A fresh ApListAdapter is set so the list view reads the apList just stored.
        fragment.apListView.setAdapter(fragment.new ApListAdapter());
      }
      else
      {
        fragment.emptyTextView.setText(fragment.getResources().getString(R.string.conn_backup_no_ap_backup));
        fragment.apListView.setVisibility(View.GONE);
        fragment.emptyView.setVisibility(View.VISIBLE);
        fragment.backupPanel.setVisibility(View.GONE);
        fragment.restorePanel.setVisibility(View.GONE);
      }
      fragment.hideProgress();
    }
  }
}
