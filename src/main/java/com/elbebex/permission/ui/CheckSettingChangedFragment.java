/*
 * Fragment for the settings-changed page. It wires the btn_changed view to ChangedBackListener and
 * an underlined btn_godetal text to ChangedDetailListener, and both listeners call back into this
 * fragment's a(). The layout is inflated once in onCreateView and reused, and onActivityCreated
 * needs that view to exist.
 */
package com.elbebex.permission.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bluefay.app.Fragment;

import com.elbebex.settings.R;

public class CheckSettingChangedFragment extends Fragment {
    private View rootView;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        a(R.string.btn_back);
        rootView.findViewById(R.id.btn_changed).setOnClickListener(new ChangedBackListener(this));
        TextView detailText = (TextView) rootView.findViewById(R.id.btn_godetal);
        detailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        detailText.setOnClickListener(new ChangedDetailListener(this));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.settings_permission_check_setting_changed, container, false);
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The home item calls a(); the superclass still receives every item and its result is
        // returned.
        case android.R.id.home:
            a();
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
