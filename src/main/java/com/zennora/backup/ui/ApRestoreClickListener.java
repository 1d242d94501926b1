/*
 * Starts a restore on click by showing the progress and running RestoreApTask. Its
 * ApRestoreTaskCallback reaches the fragment through this listener.
 */
package com.zennora.backup.ui;

import android.view.View;

import com.zennora.backup.task.RestoreApTask;

final class ApRestoreClickListener
  implements View.OnClickListener
{
  final ApBackupRestoreFragment fragment;

  ApRestoreClickListener(ApBackupRestoreFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    fragment.showProgress();
    new RestoreApTask(new ApRestoreTaskCallback(this)).execute();
  }
}
