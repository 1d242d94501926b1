package com.zennora.backup.ui;

import android.text.TextUtils;

import com.elbebex.connect.R;

import java.util.List;

final class ApRestoreTaskCallback
  implements com.bluefay.core.Callback
{
  final ApRestoreClickListener clickListener;

  ApRestoreTaskCallback(ApRestoreClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  @Override
  public final void run(int code, String msg, Object data)
  {
    if (clickListener.fragment.getActivity() != null)
    {
      if (code == 10)
      {
        // Code 10 always shows the stock network-error text and ignores msg.
        clickListener.fragment.showMessage(clickListener.fragment.getResources().getString(R.string.conn_backup_network_error));
      }
      else if (code == 1)
      {
        if (clickListener.fragment.getActivity() != null)
        {
          // A successful restore with Wi-Fi off shows its own message and keeps the current
          // apList. The early return skips the final hideProgress(), so it is called here instead.
          if (!clickListener.fragment.wifiManager.isWifiEnabled())
          {
            clickListener.fragment.showMessage(clickListener.fragment.getResources().getString(R.string.act_wifi_cloud_sync_restore_error_when_wifi_disabled));
            clickListener.fragment.hideProgress();
            return;
          }
          if (!TextUtils.isEmpty(msg)) {
            clickListener.fragment.showMessage(msg);
          } else {
            clickListener.fragment.showMessage(clickListener.fragment.getResources().getString(R.string.conn_backup_restore_success_tip));
          }
          // A null or empty restored list leaves the old adapter in place, and saveRestoredAps() is not
          // called.
          clickListener.fragment.apList = ((List)data);
          if ((clickListener.fragment.apList != null) && (clickListener.fragment.apList.size() > 0))
          {
            clickListener.fragment.apListView.setAdapter(clickListener.fragment.new ApListAdapter());
            clickListener.fragment.saveRestoredAps();
          }
        }
      }
      else if ((clickListener.fragment.getActivity() != null) && (!TextUtils.isEmpty(msg)))
      {
        clickListener.fragment.showMessage(msg);
      }
      clickListener.fragment.hideProgress();
    }
  }
}
