/*
 * Lists three fixed settings guides in a ListView and, on a row tap, packs that row's icon, name
 * and detail-array resource ids into a Bundle for CheckSettingDetailActivity.a. onActivityCreated
 * builds the shared items list from two parallel arrays. AllSettingsAdapter reads that list by
 * position, and the click handler reads it back by the same position. onCreateView must run first,
 * since onActivityCreated looks the list up inside the cached root view.
 */
package com.elbebex.permission.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class CheckSettingAllFragment extends Fragment {
    Context context;
    List<Map> items = new ArrayList<Map>();

    private View rootView;
    private ListView listView;

    /**
     * Each row holds a drawable id and then a string id; the row order must match detailArrayIds,
     * because both are read with the same index.
     */
    private int[][] iconAndNameIds = new int[][] {
            { R.drawable.settings_permission_setting_mimi_ico, R.string.setting_xiaomi },
            { R.drawable.settings_permission_setting_360_ico, R.string.setting_360 },
            { R.drawable.settings_permission_setting_baidu_ico, R.string.setting_baidu } };

    /**
     * Parallel to iconAndNameIds: index 0, 1 and 2 give the detail arrays for the rows at the same
     * index there.
     */
    private int[] detailArrayIds = new int[] { R.array.app_check_setting_detail_xiaomi,
            R.array.app_check_setting_detail_360, R.array.app_check_setting_detail_baidu
    };

    private Map<String, Object> itemData;

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        a(R.string.btn_back);

        context = getActivity();

        listView = (ListView) rootView.findViewById(R.id.check_setting_all_lv);

        // Builds one map per row, so for i = 1 the map holds the second icon, the second name and
        // the second detail array. The loop length comes from iconAndNameIds, so detailArrayIds
        // needs at least as many entries.
        for (int i = 0, j = iconAndNameIds.length; i < j; i++) {
            itemData = new HashMap<String, Object>();
            itemData.put("ico", iconAndNameIds[i][0]);
            itemData.put("name", iconAndNameIds[i][1]);
            itemData.put("item", detailArrayIds[i]);
            items.add(itemData);
        }

        listView.setAdapter(new AllSettingsAdapter());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle values = new Bundle();
                Map map = items.get(position);
                // Map values are boxed Integers; toString followed by parseInt turns each back
                // into the int resource id that the Bundle stores.
                values.putInt("appName", Integer.parseInt(map.get("name").toString()));
                values.putInt("appIco", Integer.parseInt(map.get("ico").toString()));
                values.putInt("appSn", Integer.parseInt(map.get("item").toString()));
                CheckSettingDetailActivity.a(getActivity(), values);
            }
        });
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call and returned again afterwards, so rootView
        // keeps the same ListView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.settings_permission_check_setting_all, container, false);
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Only the home item calls a(); every item, home included, still goes to the superclass,
        // whose result is returned.
        case android.R.id.home:
            a();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    private final class AllSettingsAdapter extends BaseAdapter {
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
            // setText(int) treats the parsed value as a string resource id, and
            // setBackgroundResource treats the icon value as a drawable id.
            viewHolder.nameView.setText(Integer.parseInt(map.get("name").toString()));
            viewHolder.iconView.setBackgroundResource(Integer.parseInt(map.get("ico").toString()));

            return convertView;
        }

        private final class ViewHolder {
            private TextView nameView;
            private ImageView iconView;
        }

    }
}
