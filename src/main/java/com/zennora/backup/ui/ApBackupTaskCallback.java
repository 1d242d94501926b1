package com.zennora.backup.ui;

import android.text.TextUtils;

import com.elbebex.connect.R;
import com.zennora.backup.store.BackupTimeStore;

import java.text.SimpleDateFormat;
import java.util.Date;

final class ApBackupTaskCallback
  implements com.bluefay.core.Callback
{
  final ApBackupClickListener clickListener;

  ApBackupTaskCallback(ApBackupClickListener paramApBackupClickListener)
  {
    clickListener = paramApBackupClickListener;
  }
  
  @Override
  public final void run(int paramInt, String paramString, Object paramObject)
  {
    // This call comes before the activity check, so it runs even when the fragment is detached.
    clickListener.fragment.hideProgress();
    if (clickListener.fragment.getActivity() != null)
    {
      if (paramInt == 10)
      {
        if (TextUtils.isEmpty(paramString)) {
          clickListener.fragment.showMessage(clickListener.fragment.getResources().getString(R.string.conn_backup_network_error));
        } else {
          clickListener.fragment.showMessage(paramString);
        }
      }
      else if (paramInt == 1)
      {
        // The backup time is stored only on code 1. It has minute precision on a 24-hour clock, in
        // the device's default time zone and locale.
        new BackupTimeStore(clickListener.fragment.context)
          .saveBackupTime(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis())));
        if (clickListener.fragment.getActivity() != null)
        {
          // A message from the task takes precedence over the stock success text.
          if (!TextUtils.isEmpty(paramString)) {
            clickListener.fragment.showMessage(paramString);
          } else {
            clickListener.fragment.showMessage(clickListener.fragment.getResources().getString(R.string.conn_backup_backup_success_tip));
          }
        }
      }
      else if ((clickListener.fragment.getActivity() != null) && (!TextUtils.isEmpty(paramString)))
      {
        // Any other code shows paramString only when it is non-empty, and otherwise shows nothing.
        clickListener.fragment.showMessage(paramString);
      }
    }
  }
}
