/*
 * Builds a view of three steps that guide the user through the phone's security app to this app's
 * permissions, with a button that opens the system app-details page. The constructor inflates the
 * layout and fills in the step texts. A click sets a flag that stays set until resetSettingChanged
 * clears it, so the owner can tell, when the user returns, that they went to settings.
 */
package com.elbebex.permission.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elbebex.settings.R;

public final class SettingXiaomiView implements View.OnClickListener {
    private Context context;
    private View view;
    private boolean settingChanged;

    public SettingXiaomiView(Context cont) {
        context = cont;
        // The layout is inflated with no parent, so the owner must place getView() itself. Each
        // step below is HTML, with grey #666666 for instructions and blue #0285f1 for the items to
        // tap.
        view = LayoutInflater.from(context).inflate(R.layout.settings_permission_check_xiaomi_view, null);

        ((TextView) view.findViewById(R.id.check_setting_dec_xiaomi_tv_1)).setText(Html.fromHtml(
                "<font color='#666666'>" + getString(R.string.check_setting_xiaomi_one_into)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_xiaomi_one_safe)
                + "</font><font color='#666666'>，" + getString(R.string.check_setting_xiaomi_one_choose)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_xiaomi_one_manager)
                + "</font><font color='#666666'>" + getString(R.string.check_setting_xiaomi_one_click)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_xiaomi_one_app_manager)
                + "</font>"));
        ((TextView) view.findViewById(R.id.check_setting_dec_xiaomi_tv_2)).setText(Html.fromHtml(
                "<font color='#666666'>" + getString(R.string.check_setting_xiaomi_two_in)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_xiaomi_two_manager)
                + "</font><font color='#666666'>" + getString(R.string.check_setting_xiaomi_two_find)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_wifimaster)
                + "</font><font color='#666666'>" + getString(R.string.check_setting_xiaomi_two_click_into)
                + "</font>"));
        ((TextView) view.findViewById(R.id.check_setting_dec_xiaomi_tv_3)).setText(Html.fromHtml(
                "<font color='#666666'>" + getString(R.string.check_setting_xiaomi_three_find)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_xiaomi_three_location)
                + "</font><font color='#666666'>，" + getString(R.string.check_setting_xiaomi_three_choose)
                + "</font><font color='#0285f1'>" + getString(R.string.check_setting_xiaomi_three_allow)
                + "</font>"));
        // Only the open button gets a listener, and this object is that listener.
        view.findViewById(R.id.check_setting_xiaomi_open).setOnClickListener(this);
    }

    public final View getView() {
        return view;
    }

    public final boolean isSettingChanged() {
        return settingChanged;
    }

    public final void resetSettingChanged() {
        settingChanged = false;
    }

    /** Opens this app's page in the phone's settings, where its permissions are set. */
    @Override
    public final void onClick(View v) {
        // The flag is set before the settings page starts, so it is true even if the user changes
        // nothing there.
        settingChanged = true;
        // The package: URI names this app, so the details page opens for this app and not another.
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    /**
     * Shorthand used to build the step texts from resources.
     */
    private String getString(int resId) {
        return context.getString(resId);
    }
}
