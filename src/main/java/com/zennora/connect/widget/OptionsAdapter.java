/*
 * Grid adapter over the dialog's prebuilt option views: count and items come straight from
 * optionViews, and getView returns the stored view for each position, ignoring convertView, so
 * each tile keeps its own listener and styling.
 */
package com.zennora.connect.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

final class OptionsAdapter extends BaseAdapter {
    private final AccessPointOptionsDialog dialog;

    OptionsAdapter(final AccessPointOptionsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return dialog.optionViews.size();
    }

    @Override
    public Object getItem(final int position) {
        return dialog.optionViews.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return dialog.optionViews.get(position);
    }
}
