/*
 * Click listener given to the options dialog's negative button; its handler takes no action of its
 * own.
 */
package com.zennora.connect.widget;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private final AccessPointOptionsDialog dialog;

    CancelClickListener(final AccessPointOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
