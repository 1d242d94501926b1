package com.zennora.backup.ui;

import android.content.DialogInterface;

import com.zennora.backup.task.model.ApItem;

import java.util.List;

/**
 * Deletes every checked entry once the dialog is confirmed.
 */
final class DeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final ApBackupRestoreFragment fragment;
  final ApBackupRestoreFragment.ApSelectableList item;
  final List<ApItem> apList;
  
  DeleteConfirmListener(ApBackupRestoreFragment paramApBackupRestoreFragment, ApBackupRestoreFragment.ApSelectableList paramApSelectableList, List<ApItem> paramList)
  {
    fragment = paramApBackupRestoreFragment;
    item = paramApSelectableList;
    apList = paramList;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    List<ApItem> localList = item.getItems();
    int i = 0;
    // Index i of item's items selects entry i of apList, so both lists must hold the same access
    // points in the same order.
    while (i < localList.size())
    {
      if (localList.get(i).isChecked()) {
        fragment.deleteAp(apList.get(i));
      }
      i += 1;
    }
    paramDialogInterface.dismiss();
  }
}
