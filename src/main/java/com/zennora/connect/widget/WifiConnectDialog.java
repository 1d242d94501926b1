/*
 * Dialog for entering network credentials and connecting. onCreate picks a layout by API level,
 * sets the share and backup checkboxes from stored preferences and hides their rows when the
 * choice is already made or unavailable, then builds a WifiConfigController on the view. This
 * dialog is the controller's WifiConfigUi, and its button setters all register one
 * ConnectClickListener, which reports the choices to the ConnectCallback.
 */
package com.zennora.connect.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.elbebex.connect.R;
import com.elbebex.core.ConnectPrefs;
import com.elbebex.core.CoreApp;
import com.zennora.connect.model.AccessPoint;

import bluefay.app.CustomDialog;

public final class WifiConnectDialog extends CustomDialog implements WifiConfigUi {
    public interface ConnectCallback {
        void onConnect(
                int event,
                boolean sharePassword,
                boolean prevSharePassword,
                boolean backupPassword,
                boolean prevBackupPassword,
                AccessPoint accessPoint);
    }

    /**
     * Preference values read in onCreate, reported to the callback as the previous share and
     * backup choices.
     */
    boolean sharePasswordChecked;
    boolean backupPasswordChecked;
    /**
     * A saved network hides the share row and makes the connect listener report event 2 instead of
     * 1.
     */
    boolean isSaved;
    private boolean isHidden;
    private boolean canShare = true;
    final ConnectCallback listener;
    final AccessPoint accessPoint;
    View view;
    WifiConfigController controller;
    private DialogInterface.OnClickListener clickListener = new ConnectClickListener(this);

    public WifiConnectDialog(final Context context, final ConnectCallback listener,
                             final AccessPoint ap, boolean isSaved, boolean isHidden) {
        super(context);
        this.listener = listener;
        this.accessPoint = ap;
        this.isSaved = isSaved;
        this.isHidden = isHidden;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Jelly Bean and older use a separate layout; both must define the same ids, since the
        // lookups below and in ConnectClickListener do not vary.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            this.view = getLayoutInflater().inflate(R.layout.connect_wifi_dialog_sp, null);
        } else {
            this.view = getLayoutInflater().inflate(R.layout.connect_wifi_dialog, null);
        }
        this.view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setView(this.view);
        CheckBox checkBox = (CheckBox) this.view.findViewById(R.id.share_password);
        this.sharePasswordChecked = ConnectPrefs.isSharePasswordEnabled(this.getContext());
        checkBox.setChecked(this.sharePasswordChecked);
        // If sharing is already enabled the row is hidden but the box stays checked, so the
        // connect listener still reports share as true.
        this.view.findViewById(R.id.share_password_layout).setVisibility((this
                .sharePasswordChecked || this.isSaved) ? View.GONE : View.VISIBLE);
        this.backupPasswordChecked = ConnectPrefs.isBackupPasswordEnabled(this.getContext());
        String userId = CoreApp.getServer().getUserId();
        // No user when the id is empty or equals one fixed id string; backup is then forced off
        // and its row hidden, so the listener reports backup as false.
        boolean noUser = TextUtils.isEmpty(userId) || "a0000000000000000000000000000001"
                .equals(userId);
        checkBox = (CheckBox) this.view.findViewById(R.id.backup_password);
        checkBox.setChecked(this.backupPasswordChecked);
        if (noUser) {
            checkBox.setChecked(false);
        }
        this.view.findViewById(R.id.backup_password_layout).setVisibility(
                (this.backupPasswordChecked || noUser) ? View.GONE : View
                        .VISIBLE);

        // The tip row is hidden only when the share row is hidden and the network is not saved.
        boolean showTip = this.view.findViewById(R.id.share_password_layout)
                .getVisibility() == View.VISIBLE;
        if (!showTip && !this.isSaved) {
            this.view.findViewById(R.id.show_password_tip_layout)
                    .setVisibility(View.GONE);
        }
        this.setupContentView();
        // The controller receives this dialog as its WifiConfigUi before super.onCreate, and
        // onDialogCreated runs only after it.
        this.controller = new WifiConfigController(this, this.view,
                this.accessPoint, this.canShare, this.isSaved, this.isHidden);
        super.onCreate(savedInstanceState);
        this.controller.onDialogCreated();
    }

    @Override
    public Button getPositiveButton() {
        return super.getButton();
    }

    @Override
    public void setPositiveButton(CharSequence text) {
        // All three share one listener, which acts only on the positive button.
        setButton(DialogInterface.BUTTON_POSITIVE, text, this.clickListener);
    }

    @Override
    public void setNeutralButton(CharSequence text) {
        setButton(DialogInterface.BUTTON_NEUTRAL, text, this.clickListener);
    }

    @Override
    public void setNegativeButton(CharSequence text) {
        setButton(DialogInterface.BUTTON_NEGATIVE, text, this.clickListener);
    }
}
