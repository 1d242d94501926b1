package com.zennora.backup.ui;

import android.view.View;

import com.zennora.backup.task.BackupApTask;

final class ApBackupClickListener
  implements View.OnClickListener
{
  final ApBackupRestoreFragment fragment;

  ApBackupClickListener(ApBackupRestoreFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View view)
  {
    // showProgress() runs before the task starts. ApBackupTaskCallback calls hideProgress() for every
    // result code, even when the fragment is detached.
    fragment.showProgress();
    new BackupApTask(fragment.context, true, fragment.apList, fragment.wifiManager, new ApBackupTaskCallback(this)).execute();
  }
}
