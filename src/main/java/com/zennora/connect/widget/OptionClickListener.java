/*
 * Click handler for one option tile. It reports the tile's event code with the dialog's access
 * point to the listener, mapping MAGIC_KEY to MAGIC_CONNECT so both tiles trigger the same action.
 * It then always dismisses the dialog, even with no listener set.
 */
package com.zennora.connect.widget;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    private final AccessPointOptionsDialog dialog;
    private final int option;

    OptionClickListener(final AccessPointOptionsDialog dialog,
                        final int option) {
        this.dialog = dialog;
        this.option = option;
    }

    @Override
    public void onClick(final View v) {
        if (this.dialog.listener != null) {
            if (this.option == AccessPointOptionsDialog.OP_EVENT_MAGIC_KEY) {
                this.dialog.listener.onEvent(AccessPointOptionsDialog
                        .OP_EVENT_MAGIC_CONNECT, this.dialog.accessPoint);
            } else {
                this.dialog.listener.onEvent(this.option, this.dialog.accessPoint);
            }
        }
        this.dialog.dismiss();
    }
}
