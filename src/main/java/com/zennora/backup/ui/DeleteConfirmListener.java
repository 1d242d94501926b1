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
  final ApBackupRestoreFragment.ApSelectableList selectableList;
  final List<ApItem> apList;
  
  DeleteConfirmListener(ApBackupRestoreFragment fragment, ApBackupRestoreFragment.ApSelectableList selectableList, List<ApItem> apList)
  {
    this.fragment = fragment;
    this.selectableList = selectableList;
    this.apList = apList;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    List<ApItem> items = selectableList.getItems();
    int i = 0;
    // Index i of the selectable list selects entry i of apList, so both lists must hold the same access
    // points in the same order.
    while (i < items.size())
    {
      if (items.get(i).isChecked()) {
        fragment.deleteAp(apList.get(i));
      }
      i += 1;
    }
    dialog.dismiss();
  }
}
