/*
 * Builds a guide page from the "values" Bundle in the hosting activity's intent, picking the
 * Xiaomi, 360 or Baidu view class by the appName string id. If no bundle is present or no view is
 * built, the activity is finished. Only the Xiaomi view is kept in a field, so that onResume can
 * check whether it reports a changed setting and then open CheckSettingChangedActivity.
 */
package com.elbebex.permission.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import bluefay.app.Fragment;

import com.elbebex.settings.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckSettingDetailFragment extends Fragment {
    private ArrayList<HashMap<String, String>> items;
    private View rootView = null;
    private SettingXiaomiView xiaomiView = null;
    private boolean changedLaunched;

    public CheckSettingDetailFragment() {
        rootView = null;
        xiaomiView = null;
        items = new ArrayList<HashMap<String, String>>();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle values = getActivity().getIntent().getBundleExtra("values");
        if (values != null) {
            int appName = values.getInt("appName");
            // getInt returns 0 when the key is missing, so a bundle without appName takes this
            // branch.
            if (appName == 0) {
                a();
            } else {
                if (appName == R.string.setting_xiaomi) {
                    xiaomiView = new SettingXiaomiView(getActivity());
                    rootView = xiaomiView.getView();
                } else if (appName == R.string.setting_vovi) {
                } else if (appName == R.string.setting_360) {
                    Setting360View setting360View = new Setting360View(getActivity());
                    rootView = setting360View.getView();
                } else if (appName == R.string.setting_baidu) {
                    SettingBaiduView settingBaiduView = new SettingBaiduView(getActivity());
                    rootView = settingBaiduView.getView();
                } else if (appName == R.string.setting_tencent) {
                } else if (appName == R.string.setting_meizu) {
                } else if (appName == R.string.setting_zte) {
                }
                // rootView stays null for ids that build no view; that case finishes the hosting
                // activity, and the method then returns null.
                if (rootView != null) {
                    a(R.string.btn_back);
                } else {
                    getActivity().finish();
                }
            }
        } else {
            getActivity().finish();
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            a();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        // changedLaunched allows at most one launch of CheckSettingChangedActivity between stops,
        // even if onResume runs again before onStop. After launching, resetSettingChanged is
        // called on the Xiaomi view.
        if (!changedLaunched && xiaomiView != null && xiaomiView.isSettingChanged()) {
            changedLaunched = true;
            Intent intent = new Intent();
            intent.setClass(getActivity(), CheckSettingChangedActivity.class);
            startActivity(intent);
            xiaomiView.resetSettingChanged();
        }
    }

    public void onStop() {
        super.onStop();
        // Clearing the flag here lets the next resume open the changed page again if the view
        // reports another change.
        changedLaunched = false;
    }
}
