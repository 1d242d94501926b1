/*
 * Click listener that forwards any click on its view to the a() method of the
 * CheckSettingChangedFragment it was built with.
 */
package com.elbebex.permission.ui;

import android.view.View;

final class ChangedBackListener implements View.OnClickListener {
    final CheckSettingChangedFragment fragment;

    ChangedBackListener(CheckSettingChangedFragment parent) {
        fragment = parent;
    }

    @Override
    public final void onClick(View v) {
        fragment.a();
    }
}
