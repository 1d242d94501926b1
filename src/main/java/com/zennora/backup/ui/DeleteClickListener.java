/*
 * Asks for confirmation before deleting one access point. The dialog names the entry's SSID.
 * Confirming hands off to DeleteDialogConfirmListener, and cancelling to DeleteCancelListener.
 */
package com.zennora.backup.ui;

import android.view.View;

import com.elbebex.connect.R;
import com.zennora.backup.task.model.ApItem;

final class DeleteClickListener
  implements View.OnClickListener
{
  final ApBackupRestoreFragment.ApListAdapter adapter;
  final ApItem ap;
  
  DeleteClickListener(ApBackupRestoreFragment.ApListAdapter adapter, ApItem ap)
  {
    this.adapter = adapter;
    this.ap = ap;
  }
  
  @Override
  public final void onClick(View view)
  {
    bluefay.app.AlertDialog.Builder builder = new bluefay.app.AlertDialog.Builder(adapter.fragment.getActivity());
    builder.setTitle(R.string.conn_backup_del_title);
    // getString fills the description's format argument with the SSID.
    builder.setMessage(adapter.fragment.getString(R.string.conn_backup_del_desc, new Object[] { ap.getSsid() }));
    builder.setPositiveButton(R.string.conn_backup_del_sure, new DeleteDialogConfirmListener(this));
    builder.setNegativeButton(R.string.conn_backup_del_cancle, new DeleteCancelListener(this));
    builder.create().show();
  }
}
