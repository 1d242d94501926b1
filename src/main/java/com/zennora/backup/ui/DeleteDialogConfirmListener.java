/*
 * Carries out a confirmed delete of one access point. In fragment mode 1 it removes the entry from
 * apList and from ApRecordManager at once, then redraws the list or the empty view. Otherwise it
 * starts DeleteApTask for the SSID and leaves the list to DeleteTaskCallback. The dialog is
 * dismissed in both cases.
 */
package com.zennora.backup.ui;

import android.content.DialogInterface;
import android.view.View;

import com.elbebex.connect.R;
import com.elbebex.core.model.WkAccessPoint;
import com.zennora.backup.manager.ApRecordManager;
import com.zennora.backup.task.DeleteApTask;

final class DeleteDialogConfirmListener
  implements DialogInterface.OnClickListener
{
  final DeleteClickListener owner;

  DeleteDialogConfirmListener(DeleteClickListener owner)
  {
    this.owner = owner;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    owner.adapter.fragment.showProgress();
    // Mode 1 deletes locally and finishes here. Any other mode deletes through DeleteApTask, whose
    // callback updates the list and calls hideProgress().
    if (owner.adapter.fragment.mode == 1)
    {
      if ((owner.adapter.fragment.apList != null) && (owner.adapter.fragment.apList.size() > 0))
      {
        // List.remove matches by equals(), so an entry that equals no element leaves apList
        // unchanged, while the record delete below still runs.
        owner.adapter.fragment.apList.remove(owner.ap);
        // The stored record is found by a WkAccessPoint built from SSID and security, not by the
        // ApItem itself.
        ApRecordManager.getInstance().deleteAccessPoint(new WkAccessPoint(owner.ap.getSsid(), owner.ap.getSecurity()));
        // Example: with two entries, deleting one leaves one, so a new adapter is set and the
        // backup panel stays visible; deleting the last one switches to the empty view.
        if (owner.adapter.fragment.apList.size() > 0)
        {
          owner.adapter.fragment.apListView.setAdapter(owner.adapter.fragment.new ApListAdapter());
          owner.adapter.fragment.backupPanel.setVisibility(View.VISIBLE);
          owner.adapter.fragment.restorePanel.setVisibility(View.GONE);
        }
        else
        {
          owner.adapter.fragment.emptyTextView.setText(owner.adapter.fragment.getResources().getString(R.string.conn_backup_no_ap_backup));
          owner.adapter.fragment.apListView.setVisibility(View.GONE);
          owner.adapter.fragment.emptyView.setVisibility(View.VISIBLE);
          owner.adapter.fragment.backupPanel.setVisibility(View.GONE);
          owner.adapter.fragment.restorePanel.setVisibility(View.GONE);
        }
      }
      else
      {
        // A null or empty apList also ends on the empty view, without touching ApRecordManager.
        owner.adapter.fragment.emptyTextView.setText(owner.adapter.fragment.getResources().getString(R.string.conn_backup_no_ap_backup));
        owner.adapter.fragment.apListView.setVisibility(View.GONE);
        owner.adapter.fragment.emptyView.setVisibility(View.VISIBLE);
        owner.adapter.fragment.backupPanel.setVisibility(View.GONE);
        owner.adapter.fragment.restorePanel.setVisibility(View.GONE);
      }
      owner.adapter.fragment.hideProgress();
    }
    else
    {
      new DeleteApTask(owner.ap.getSsid(), new DeleteTaskCallback(this)).execute();
    }
    // Dismissal follows right after the task starts, so only the progress view covers the wait.
    dialog.dismiss();
  }
}
