/*
 * Chooses which settings guides to offer and lists them. It adds a Xiaomi row when the build
 * fingerprint starts with Xiaomi/, then a row for each matching installed package from the
 * app_check_setting array. When none apply, it falls back to a fixed two-row list with different
 * description text. SettingAdapter renders the shared items list and SettingItemClickListener
 * reads the same list by position, while the check_setting_all_tv text calls
 * CheckSettingAllActivity.a. The root view from onCreateView must exist before onActivityCreated
 * runs.
 */
package com.elbebex.permission.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bluefay.app.Fragment;

import com.elbebex.settings.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckSettingFragment extends Fragment implements View.OnClickListener {

    Context context;
    List<Map> items = new ArrayList<Map>();

    private View rootView;
    private ListView listView;
    private TextView decView;
    private TextView detailView;

    /**
     * Each row holds a drawable id and then a string id; throughout onActivityCreated, index 0 is
     * used for Xiaomi, 1 for 360 and 2 for Baidu.
     */
    private int[][] iconAndNameIds = new int[][] {
            { R.drawable.settings_permission_setting_mimi_ico, R.string.setting_xiaomi },
            { R.drawable.settings_permission_setting_360_ico, R.string.setting_360 },
            { R.drawable.settings_permission_setting_baidu_ico, R.string.setting_baidu } };
    private Map<String, Object> itemData;
    private String[] settingPackages;
    private String fingerprint;

    public CheckSettingFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.settings_permission_check_setting, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        a(R.string.frg_wifilist_btn_checksetting_wifi);
        decView = (TextView) rootView.findViewById(R.id.check_setting_dec_tv);
        detailView = (TextView) rootView.findViewById(R.id.check_setting_all_tv);
        listView = (ListView) rootView.findViewById(R.id.check_setting_lv);
        detailView.setOnClickListener(this);
        settingPackages = getResources().getStringArray(R.array.app_check_setting);
        fingerprint = Build.FINGERPRINT;
        // Build.FINGERPRINT begins with the brand name followed by a slash, so this matches
        // Xiaomi-branded builds; its row is added before any package-based rows.
        if (fingerprint.startsWith("Xiaomi/")) {
            itemData = new HashMap<String, Object>();
            itemData.put("ico", iconAndNameIds[0][0]);
            itemData.put("name", iconAndNameIds[0][1]);
            itemData.put("item", R.array.app_check_setting_detail_xiaomi);
            items.add(itemData);
        }

        // A package name's index in the string array picks its row: an installed package at index
        // 0 adds the 360 row, and one at index 2 adds the Baidu row. For example, on a Xiaomi
        // build with only the index-2 package installed, items becomes Xiaomi, then Baidu.
        if (settingPackages.length > 0) {
            for (int i = 0; i < settingPackages.length; i++) {
                if (isPackageInstalled(settingPackages[i])) {
                    // Reset to null so that an index the switch does not fill adds nothing,
                    // instead of re-adding the previous row.
                    itemData = null;
                    switch (i) {
                    case 0:
                        itemData = new HashMap<String, Object>();
                        itemData.put("ico", iconAndNameIds[1][0]);
                        itemData.put("name", iconAndNameIds[1][1]);
                        itemData.put("item", R.array.app_check_setting_detail_360);
                        break;
                    case 1:
                        break;
                    case 2:
                        itemData = new HashMap<String, Object>();
                        itemData.put("ico", iconAndNameIds[2][0]);
                        itemData.put("name", iconAndNameIds[2][1]);
                        itemData.put("item", R.array.app_check_setting_detail_baidu);
                        break;
                    }
                    if (itemData != null) {
                        items.add(itemData);
                    }
                }
            }
        }

        // Fallback when nothing matched: the Xiaomi and Baidu rows are shown together, and the
        // description text switches to setting_check_bottom.
        if (items.size() == 0) {
            itemData = new HashMap<String, Object>();
            itemData.put("ico", iconAndNameIds[0][0]);
            itemData.put("name", iconAndNameIds[0][1]);
            itemData.put("item", R.array.app_check_setting_detail_xiaomi);
            items.add(itemData);

            itemData = new HashMap<String, Object>();
            itemData.put("ico", iconAndNameIds[2][0]);
            itemData.put("name", iconAndNameIds[2][1]);
            itemData.put("item", R.array.app_check_setting_detail_baidu);
            items.add(itemData);

            decView.setText(R.string.setting_check_bottom);
        }

        listView.setAdapter(new SettingAdapter());
        listView.setOnItemClickListener(new SettingItemClickListener(this));
    }

    /**
     * Returns false for null or empty names without querying. Otherwise the package counts as
     * present if getApplicationInfo finds it, and GET_UNINSTALLED_PACKAGES also matches packages
     * uninstalled with their data kept. NameNotFoundException means the package is absent.
     */
    private boolean isPackageInstalled(String packageName) {
        boolean installed = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                getActivity().getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return installed;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Only home calls a(); the superclass result is returned for every item.
        case android.R.id.home:
            a();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    private final class SettingAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final Map map = items.get(position);
            ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a new
            // row is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.settings_permission_check_setting_item, null);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.act_check_app_name);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.act_check_app_ico);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Stored Integers are turned back into ints via toString and parseInt; the name is set
            // as a string resource and the icon as a background drawable.
            viewHolder.nameView.setText(Integer.parseInt(map.get("name").toString()));
            viewHolder.iconView.setBackgroundResource(Integer.parseInt(map.get("ico").toString()));

            return convertView;
        }

        private final class ViewHolder {
            private TextView nameView;
            private ImageView iconView;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the view with id check_setting_all_tv reacts; any other view passed to this
        // listener is ignored.
        if (id == R.id.check_setting_all_tv) {
            CheckSettingAllActivity.a(getActivity());
        }
    }

}
