/*
 * Item click listener for CheckSettingFragment's list. It reads the tapped row from the fragment's
 * items list by position, parses its name, icon and detail resource ids back to ints, and passes
 * them in a Bundle to CheckSettingDetailActivity.a with the fragment's context.
 */
package com.elbebex.permission.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class SettingItemClickListener implements AdapterView.OnItemClickListener {
    final CheckSettingFragment fragment;

    SettingItemClickListener(CheckSettingFragment parent) {
        fragment = parent;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle values = new Bundle();
        Map map = fragment.items.get(position);
        values.putInt("appName", Integer.parseInt(map.get("name").toString()));
        values.putInt("appIco", Integer.parseInt(map.get("ico").toString()));
        values.putInt("appSn", Integer.parseInt(map.get("item").toString()));
        CheckSettingDetailActivity.a(fragment.context, values);
    }

}
