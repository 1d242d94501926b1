package com.zennora.backup.ui;

import android.content.DialogInterface;

import com.elbebex.connect.R;
import com.elbebex.core.model.WkAccessPoint;
import com.zennora.backup.manager.ApRecordManager;
import com.zennora.backup.task.DeleteApTask;

final class DeleteDialogConfirmListener
  implements DialogInterface.OnClickListener
{
  final DeleteClickListener owner;

  DeleteDialogConfirmListener(DeleteClickListener paramDeleteClickListener)
  {
    owner = paramDeleteClickListener;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    owner.adapter.fragment.showProgress();
    // Mode 1 deletes locally and finishes here. Any other mode deletes through DeleteApTask, whose
    // callback updates the list and calls hideProgress().
    if (owner.adapter.fragment.mode == 1)
    {
      if ((owner.adapter.fragment.apList != null) && (owner.adapter.fragment.apList.size() > 0))
      {
        // remove() matches the entry by equals(). The record is deleted by its SSID together with
        // its security.
        owner.adapter.fragment.apList.remove(owner.ap);
        ApRecordManager.getInstance().deleteAccessPoint(new WkAccessPoint(owner.ap.getSsid(), owner.ap.getSecurity()));
        if (owner.adapter.fragment.apList.size() > 0)
        {
          owner.adapter.fragment.apListView.setAdapter(owner.adapter.fragment.new ApListAdapter((byte)0));
          owner.adapter.fragment.backupPanel.setVisibility(0);
          owner.adapter.fragment.restorePanel.setVisibility(8);
        }
        else
        {
          owner.adapter.fragment.emptyTextView.setText(owner.adapter.fragment.getResources().getString(R.string.conn_backup_no_ap_backup));
          owner.adapter.fragment.apListView.setVisibility(8);
          owner.adapter.fragment.emptyView.setVisibility(0);
          owner.adapter.fragment.backupPanel.setVisibility(8);
          owner.adapter.fragment.restorePanel.setVisibility(8);
        }
      }
      else
      {
        owner.adapter.fragment.emptyTextView.setText(owner.adapter.fragment.getResources().getString(R.string.conn_backup_no_ap_backup));
        owner.adapter.fragment.apListView.setVisibility(8);
        owner.adapter.fragment.emptyView.setVisibility(0);
        owner.adapter.fragment.backupPanel.setVisibility(8);
        owner.adapter.fragment.restorePanel.setVisibility(8);
      }
      owner.adapter.fragment.hideProgress();
    }
    else
    {
      // Only the SSID goes to the task. The dialog is dismissed at once, while the task may still
      // be running.
      new DeleteApTask(owner.ap.getSsid(), new DeleteTaskCallback(this)).execute(new String[0]);
    }
    paramDialogInterface.dismiss();
  }
}
