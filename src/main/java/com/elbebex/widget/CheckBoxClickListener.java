/*
 * Toggles a WkCheckBox on click: it flips the checked state, redraws the image, and only then
 * forwards the click to the caller's listener, which therefore already sees the new state.
 */
package com.elbebex.widget;

import android.view.View;

final class CheckBoxClickListener implements View.OnClickListener {
    final WkCheckBox checkBox;

    CheckBoxClickListener(WkCheckBox checkBox) {
        this.checkBox = checkBox;
    }

    public final void onClick(View view) {
        this.checkBox.checked = (!checkBox.checked);
        this.checkBox.updateImage();
        if (this.checkBox.clickListener != null)
            this.checkBox.clickListener.onClick(view);
    }
}
