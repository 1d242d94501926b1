/*
 * Inflates the Baidu guide layout and fills four step TextViews with HTML-styled instructions
 * built from string resources. As in the 360 view, each step alternates font tags between an
 * ordinary colour and a highlight colour, and Html.fromHtml converts the markup into styled text.
 * Everything is built in the constructor, and getView returns the parentless inflated view.
 */
package com.elbebex.permission.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elbebex.settings.R;

public final class SettingBaiduView {
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private TextView decTv1, decTv2, decTv3, decTv4;

    public SettingBaiduView(Context cont) {
        context = cont;
        inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.settings_permission_check_baidu_view, null);
        decTv1 = (TextView) view.findViewById(R.id.check_setting_dec_baidu_tv_1);
        decTv2 = (TextView) view.findViewById(R.id.check_setting_dec_baidu_tv_2);
        decTv3 = (TextView) view.findViewById(R.id.check_setting_dec_baidu_tv_3);
        decTv4 = (TextView) view.findViewById(R.id.check_setting_dec_baidu_tv_4);
        
        decTv1.setText(Html.fromHtml("<font color='#666666'>" + getString(R.string.check_setting_baidu_one_into)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_baidu_one_baidu)
                + "</font><font color='#666666'>" + getString(R.string.check_setting_baidu_one_choose)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_baidu_one_moshi)
                + "</font>"));
        // Steps two and three end on a highlighted string with no trailing plain text; step three
        // highlights the shared check_setting_wifimaster string.
        decTv2.setText(Html.fromHtml("<font color='#666666'>" + getString(R.string.check_setting_baidu_one_click_into)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_baidu_one_manager)
                + "</font>"));
        decTv3.setText(Html.fromHtml("<font color='#666666'>" + getString(R.string.check_setting_baidu_three_into)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_wifimaster)
                + "</font>"));
        // Step four follows the same find, location, choose, allow pattern as step three of the
        // 360 view, with a full-width comma inside the markup.
        decTv4.setText(Html.fromHtml("<font color='#666666'>" + getString(R.string.check_setting_baidu_four_find)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_baidu_four_location)
                + "</font><font color='#666666'>，" + getString(R.string.check_setting_baidu_four_choose)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_baidu_four_allow)
                + "</font>"));
    }
    
    public final View getView(){
        return view;
    }
    
    /**
     * Looks strings up through the Context passed to the constructor.
     */
    private String getString(int resId) {
        return context.getString(resId);
    }
}
