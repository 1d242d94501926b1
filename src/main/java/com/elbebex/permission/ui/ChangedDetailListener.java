package com.elbebex.permission.ui;

import android.view.View;

final class ChangedDetailListener implements View.OnClickListener {
    final CheckSettingChangedFragment fragment;

    ChangedDetailListener(CheckSettingChangedFragment parent) {
        fragment = parent;
    }

    @Override
    public final void onClick(View v) {
        // Open the full settings list, then close this page.
        CheckSettingAllActivity.a(fragment.getActivity());
        fragment.a();
    }
}
