/*
 * Handles the connect dialog's buttons but acts only on the positive one. It reads the backup and
 * share checkboxes, copies the password and identity from the config controller onto the access
 * point, and passes everything to the dialog's callback. When no callback is set nothing happens,
 * not even the copy.
 */
package com.zennora.connect.widget;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.elbebex.connect.R;

final class ConnectClickListener implements DialogInterface.OnClickListener {
    private final WifiConnectDialog dialog;

    ConnectClickListener(final WifiConnectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (this.dialog.listener != null) {
                    boolean backupPassword = ((CheckBox)
                            this.dialog.view.findViewById(R.id.backup_password))
                            .isChecked();
                    boolean sharePassword = ((CheckBox)
                            this.dialog.view.findViewById(R.id.share_password))
                            .isChecked();
                    this.dialog.accessPoint.setPassword(this.dialog.controller.getPassword());
                    this.dialog.accessPoint.setIdentity(this.dialog.controller.getIdentity());
                    // A saved network reports event 2 with share fixed to true and its previous
                    // state to false; a new one reports event 1 with the share checkbox and the
                    // preference read when the dialog was created.
                    if (this.dialog.isSaved) {
                        this.dialog.listener.onConnect(2, true,
                                false, backupPassword, this.dialog.backupPasswordChecked,
                                this.dialog.accessPoint);
                    } else {
                        this.dialog.listener.onConnect(1, sharePassword,
                                this.dialog.sharePasswordChecked, backupPassword,
                                this.dialog.backupPasswordChecked,
                                this.dialog.accessPoint);
                    }
                }
                break;
            default:
        }
    }
}
