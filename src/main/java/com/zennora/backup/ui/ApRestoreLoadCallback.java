package com.zennora.backup.ui;

import android.text.TextUtils;
import android.view.View;

import com.elbebex.connect.R;

import java.util.List;

/**
 * Receives the list that can be restored. It shows either that list with the restore panel or the
 * empty message.
 */
final class ApRestoreLoadCallback
  implements com.bluefay.core.Callback
{
  final ApBackupRestoreFragment fragment;

  ApRestoreLoadCallback(ApBackupRestoreFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void run(int code, String msg, Object data)
  {
    if (fragment.getActivity() != null)
    {
      // Code 10 shows msg, falling back to the network-error text when it is empty. The
      // views are left as they were.
      if (code == 10)
      {
        if (TextUtils.isEmpty(msg)) {
          fragment.showMessage(fragment.getResources().getString(R.string.conn_backup_network_error));
        } else {
          fragment.showMessage(msg);
        }
      }
      else if (code == 1)
      {
        // Only code 1 replaces apList. Any other code changes nothing but still reaches
        // hideProgress() below.
        fragment.apList = ((List)data);
        if ((fragment.apList != null) && (fragment.apList.size() > 0))
        {
          fragment.backupPanel.setVisibility(View.GONE);
          fragment.restorePanel.setVisibility(View.VISIBLE);
          fragment.apListView.setVisibility(View.VISIBLE);
          fragment.emptyView.setVisibility(View.GONE);
          fragment.apListView.setAdapter(fragment.new ApListAdapter());
        }
        else
        {
          fragment.emptyTextView.setText(fragment.getResources().getString(R.string.conn_backup_no_ap_restore));
          fragment.apListView.setVisibility(View.GONE);
          fragment.emptyView.setVisibility(View.VISIBLE);
          fragment.backupPanel.setVisibility(View.GONE);
          fragment.restorePanel.setVisibility(View.GONE);
        }
      }
      fragment.hideProgress();
    }
  }
}
