package com.zennora.backup.ui;

import android.widget.CompoundButton;

/**
 * Flips the stored flag instead of copying paramBoolean. The item and its checkbox stay in step
 * only if they start in step and every change fires exactly once.
 */
final class ApCheckedChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ApBackupRestoreFragment.ApSelectableList holder;
  final int position;
  
  ApCheckedChangeListener(ApBackupRestoreFragment.ApSelectableList paramApSelectableList, int paramInt)
  {
    holder = paramApSelectableList;
    position = paramInt;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    holder.items.get(position).toggleChecked();
  }
}
