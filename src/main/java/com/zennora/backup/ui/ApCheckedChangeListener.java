package com.zennora.backup.ui;

import android.widget.CompoundButton;

/**
 * Flips the stored flag instead of copying isChecked. The item and its checkbox stay in step
 * only if they start in step and every change fires exactly once.
 */
final class ApCheckedChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ApBackupRestoreFragment.ApSelectableList list;
  final int position;
  
  ApCheckedChangeListener(ApBackupRestoreFragment.ApSelectableList list, int position)
  {
    this.list = list;
    this.position = position;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    list.items.get(position).toggleChecked();
  }
}
