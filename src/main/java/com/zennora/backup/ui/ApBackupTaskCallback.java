/*
 * Reports the outcome of a BackupApTask started by ApBackupClickListener. It first hides the
 * progress, then, if the fragment is attached, shows a message chosen by result code. Code 10 is a
 * failure with a network-error fallback text. Code 1 is success, which also records the backup
 * time.
 */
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

  ApBackupTaskCallback(ApBackupClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  @Override
  public final void run(int code, String msg, Object data)
  {
    clickListener.fragment.hideProgress();
    if (clickListener.fragment.getActivity() != null)
    {
      if (code == 10)
      {
        if (TextUtils.isEmpty(msg)) {
          clickListener.fragment.showMessage(clickListener.fragment.getResources().getString(R.string.conn_backup_network_error));
        } else {
          clickListener.fragment.showMessage(msg);
        }
      }
      else if (code == 1)
      {
        // Only success stores the time, as a string in the pattern yyyy/MM/dd HH:mm with a 24-hour
        // clock; SimpleDateFormat uses the default locale and time zone.
        new BackupTimeStore(clickListener.fragment.context)
          .saveBackupTime(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(System.currentTimeMillis())));
        if (clickListener.fragment.getActivity() != null)
        {
          // Success prefers msg from the task and falls back to the stock success tip when msg is
          // empty.
          if (!TextUtils.isEmpty(msg)) {
            clickListener.fragment.showMessage(msg);
          } else {
            clickListener.fragment.showMessage(clickListener.fragment.getResources().getString(R.string.conn_backup_backup_success_tip));
          }
        }
      }
      else if ((clickListener.fragment.getActivity() != null) && (!TextUtils.isEmpty(msg)))
      {
        // Any other code shows msg only when it is non-empty, and otherwise shows nothing.
        clickListener.fragment.showMessage(msg);
      }
    }
  }
}
