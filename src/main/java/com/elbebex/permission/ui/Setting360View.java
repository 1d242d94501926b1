/*
 * Inflates the 360 guide layout and fills its three step TextViews with HTML-styled instructions
 * built from string resources. Each step concatenates font tags in two colours, one for ordinary
 * wording and one for the highlighted names of screens and options. Html.fromHtml turns that
 * markup into styled text. All the work happens in the constructor; getView only returns the
 * inflated view.
 */
package com.elbebex.permission.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elbebex.settings.R;

public final class Setting360View {
    private Context context;
    private LayoutInflater inflater;
    private View view;
    private TextView decTv1, decTv2, decTv3;

    public Setting360View(Context cont) {
        context = cont;
        inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the view has no parent and the XML root's layout
        // attributes are not applied until a caller attaches it.
        view = inflater.inflate(R.layout.settings_permission_check_360_view, null);
        
        decTv1 = (TextView) view.findViewById(R.id.check_setting_dec_360_tv_1);
        decTv2 = (TextView) view.findViewById(R.id.check_setting_dec_360_tv_2);
        decTv3 = (TextView) view.findViewById(R.id.check_setting_dec_360_tv_3);

        // In step one the highlighted pieces are the 360, manager and root-manager strings; the
        // full-width comma sits inside the literal markup rather than in a resource.
        decTv1.setText(Html.fromHtml("<font color='#666666'>" + getString(R.string.check_setting_360_one_into)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_360_one_360)
                + "</font><font color='#666666'>，" + getString(R.string.check_setting_360_one_click)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_360_one_manager)
                + "</font><font color='#666666'>" + getString(R.string.check_setting_360_one_choose)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_root_manager) + "</font>"));
        decTv2.setText(Html.fromHtml("<font color='#666666'>" + getString(R.string.check_setting_360_two_in)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_root_manager)
                + "</font><font color='#666666'>" + getString(R.string.check_setting_360_two_find)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_wifimaster)
                + "</font><font color='#666666'>" + getString(R.string.check_setting_360_two_click_into)
                + "</font>"));
        decTv3.setText(Html.fromHtml("<font color='#666666'>" + getString(R.string.check_setting_360_three_find)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_360_three_location)
                + "</font><font color='#666666'>，" + getString(R.string.check_setting_360_three_choose)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_360_three_allow) + "</font>"));

    }
    
    public final View getView(){
        return view;
    }

    /**
     * Resolves resource ids through the Context given to the constructor.
     */
    private String getString(int resId) {
        return context.getString(resId);
    }
}
