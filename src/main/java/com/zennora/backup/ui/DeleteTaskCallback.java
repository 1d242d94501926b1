package com.zennora.backup.ui;

import android.text.TextUtils;
import android.view.View;

import com.elbebex.connect.R;

/**
 * Handles the DeleteApTask result and refreshes the restore list.
 */
final class DeleteTaskCallback
  implements com.bluefay.core.Callback
{
  final DeleteDialogConfirmListener owner;

  DeleteTaskCallback(DeleteDialogConfirmListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void run(int code, String msg, Object data)
  {
    if (owner.owner.adapter.fragment.getActivity() != null)
    {
      // Code 10 shows msg, or the network-error text when it is empty. The entry stays in
      // apList.
      if (code == 10)
      {
        if (TextUtils.isEmpty(msg)) {
          owner.owner.adapter.fragment.showMessage(owner.owner.adapter.fragment.getResources().getString(R.string.conn_backup_network_error));
        } else {
          owner.owner.adapter.fragment.showMessage(msg);
        }
      }
      else if (code == 1)
      {
        // On code 1 the entry leaves the local list only after the task reports success. If the
        // list is then empty, the no-restore message shows. Other codes show nothing but still
        // reach hideProgress().
        if (owner.owner.adapter.fragment.apList != null) {
          owner.owner.adapter.fragment.apList.remove(owner.owner.ap);
        }
        if ((owner.owner.adapter.fragment.apList != null) && (owner.owner.adapter.fragment.apList.size() > 0))
        {
          owner.owner.adapter.fragment.apListView.setAdapter(owner.owner.adapter.fragment.new ApListAdapter());
          owner.owner.adapter.fragment.backupPanel.setVisibility(View.GONE);
          owner.owner.adapter.fragment.restorePanel.setVisibility(View.VISIBLE);
        }
        else
        {
          owner.owner.adapter.fragment.emptyTextView.setText(owner.owner.adapter.fragment.getResources().getString(R.string.conn_backup_no_ap_restore));
          owner.owner.adapter.fragment.apListView.setVisibility(View.GONE);
          owner.owner.adapter.fragment.emptyView.setVisibility(View.VISIBLE);
          owner.owner.adapter.fragment.backupPanel.setVisibility(View.GONE);
          owner.owner.adapter.fragment.restorePanel.setVisibility(View.GONE);
        }
      }
      owner.owner.adapter.fragment.hideProgress();
    }
  }
}
