/*
 * Bottom dialog of actions for one access point. The constructor builds a title from the SSID or
 * its alias and an icon from the security type and stored keys. It then picks option tiles by
 * connection state (connected, connecting or neither), split again by open or secured network and
 * saved configuration. Each tile is a prebuilt TextView appended to optionViews in display order;
 * OptionsAdapter hands those views to the grid, and a tap goes through OptionClickListener to the
 * OptionListener with the event code and access point, then dismisses the dialog.
 */
package com.zennora.connect.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elbebex.connect.R;
import com.elbebex.core.AppFeatures;
import com.elbebex.core.wifi.SignalUtils;
import com.zennora.connect.manager.ApAliasManager;
import com.zennora.connect.manager.ApKeyManager;
import com.zennora.connect.manager.ApMasterInfoManager;
import com.zennora.connect.manager.OpenApKeyManager;
import com.zennora.connect.model.AccessPoint;
import com.zennora.connect.model.AccessPointMasterInfo;

import java.util.ArrayList;

import bluefay.app.CustomDialog;

public final class AccessPointOptionsDialog extends CustomDialog {
    /**
     * Event codes double as row indexes into optionItems; the two package-private ones are read by
     * OptionClickListener.
     */
    static final int OP_EVENT_MAGIC_CONNECT = 1;
    private static final int OP_EVENT_CONNECT = 2;
    private static final int OP_EVENT_INPUT_PASSWORD = 3;
    private static final int OP_EVENT_ANALYZE = 4;
    private static final int OP_EVENT_DISCONNECT = 5;
    private static final int OP_EVENT_DETAILS = 6;
    private static final int OP_EVENT_SECURITY_TEST = 7;
    private static final int OP_EVENT_SPEED_TEST = 8;
    private static final int OP_EVENT_SIGNAL_DETECT = 9;
    private static final int OP_EVENT_BACKUP = 10;
    private static final int OP_EVENT_SHARE = 11;
    private static final int OP_EVENT_FORGET = 12;
    private static final int OP_EVENT_REPORT_PHISHING = 13;
    private static final int OP_EVENT_CONNECTING = 14;
    static final int OP_EVENT_MAGIC_KEY = 15;
    private static final int OP_EVENT_BUSINESS_HOME = 16;
    private static final int OP_EVENT_GRADE = 17;
    /**
     * Row n describes event n as {event code, drawable, string}; row 0 is empty so that codes 1 to
     * 17 index it directly. MAGIC_KEY reuses the magic connect text with the keyed icon.
     */
    private static final int[][] optionItems;
    AccessPointOptionsDialog.OptionListener listener;
    ArrayList<View> optionViews;
    AccessPoint accessPoint;
    private Context context;
    private GridView gridView;
    /**
     * Created before the constructor body runs, but it reads optionViews only when asked, and the
     * grid receives it after every option is added.
     */
    private ListAdapter adapter = new OptionsAdapter(this);

    static {
        optionItems = new int[][]{new int[0], new int[]{OP_EVENT_MAGIC_CONNECT, R.drawable.action_magic_conn, R.string.action_magic_conn}, new int[]{OP_EVENT_CONNECT, R.drawable.action_connect, R.string.action_connect}, new int[]{OP_EVENT_INPUT_PASSWORD, R.drawable.action_input_password, R.string.action_input_password}, new int[]{OP_EVENT_ANALYZE, R.drawable.action_dig, R.string.action_dig}, new int[]{OP_EVENT_DISCONNECT, R.drawable.action_disconnect, R.string.action_disconnect}, new int[]{OP_EVENT_DETAILS, R.drawable.action_details, R.string.action_details}, new int[]{OP_EVENT_SECURITY_TEST, R.drawable.action_security_test, R.string.action_security_test}, new int[]{OP_EVENT_SPEED_TEST, R.drawable.action_speed_test, R.string.action_speed_test}, new int[]{OP_EVENT_SIGNAL_DETECT, R.drawable.action_signalcheck, R.string.action_signal_detect}, new int[]{OP_EVENT_BACKUP, R.drawable.action_backup, R.string.action_backup}, new int[]{OP_EVENT_SHARE, R.drawable.action_share, R.string.action_share}, new int[]{OP_EVENT_FORGET, R.drawable.action_forget, R.string.action_forget}, new int[]{OP_EVENT_REPORT_PHISHING, R.drawable.action_report_phishing, R.string.action_report_phishing}, new int[]{OP_EVENT_CONNECTING, R.drawable.action_connect_ing, R.string.action_connect_ing}, new int[]{OP_EVENT_MAGIC_KEY, R.drawable.wifi_status_keyed, R.string.action_magic_conn}, new int[]{OP_EVENT_BUSINESS_HOME, R.drawable.action_business_home, R.string.action_business_home}, new int[]{OP_EVENT_GRADE, R.drawable.action_ap_grade, R.string.action_ap_grade}};
    }

    public AccessPointOptionsDialog(Context context, AccessPoint ap) {
        super(context, R.style.BL_Theme_Light_Dialog_Alert_Bottom);
        this.accessPoint = ap;
        this.context = context;
        String title = this.accessPoint.ssid;
        String subTitle = null;
        int subSize = 0;
        // With an alias, the alias becomes the title and the SSID moves to a subtitle on its own
        // line at 11dip.
        if (ApAliasManager.getInstance().hasAlias(this.accessPoint.ssid)) {
            subTitle = "\n" + title;
            title = ApAliasManager.getInstance().getAlias(this.accessPoint.ssid).name;
            subSize = 11;
        }

        // A weak signal replaces any alias subtitle with a warning at 9dip, while the alias stays
        // as the title.
        if (SignalUtils.isWeakSignal(this.accessPoint.level)) {
            subTitle = context.getString(R.string.wifi_dialog_title_weeksignal_tip);
            subSize = 9;
        }

        if (TextUtils.isEmpty(subTitle)) {
            this.setTitle(title);
        } else {
            // Both spans start after the title plus the two separator spaces: for title "Cafe" and
            // subtitle "\nHome" they cover characters 6 to 11, the whole subtitle, in grey at the
            // smaller size.
            SpannableString titleText = new SpannableString(title + "  " + subTitle);
            int titleLen = title.length();
            int subTitleLen = subTitle.length();
            titleText.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                    titleLen + 2, titleLen + subTitleLen + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Converts the dip size to pixels for the current display, since the single-argument
            // AbsoluteSizeSpan takes pixels.
            float subSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, subSize, this.getContext()
                    .getResources().getDisplayMetrics());
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) subSizePx);
            titleText.setSpan(absoluteSizeSpan,
                    titleLen + 2, subTitleLen + titleLen + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            setTitle(titleText);
        }

        // Security 0 is treated as open, giving the keyed icon if a key is stored for the open
        // network and the open icon otherwise; secured networks show keyed or locked by the same
        // test on ApKeyManager.
        this.setIcon(this.accessPoint.security == 0 ? (OpenApKeyManager.getInstance().hasKey(this
                .accessPoint) ? R.drawable.wifi_status_keyed
                : R.drawable.wifi_status_open)
                : (ApKeyManager.getInstance().hasKey(this.accessPoint) ? R.drawable
                .wifi_status_keyed : R.drawable.wifi_status_locked));
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                new CancelClickListener(this));
        View view = LayoutInflater.from(this.context).inflate(R.layout.connect_wifi_options_dialog, null);
        this.setView(view);
        this.optionViews = new ArrayList<View>();
        // Connected networks get analysis and management actions; share is offered only for
        // secured ones.
        if (this.accessPoint.isConnected()) {
            // grade
            if (AppFeatures.isApGradeEnabled()) {
                this.addOption(OP_EVENT_GRADE);
            }
            // 业务WiFi
            if (ApMasterInfoManager.getInstance().hasInfo(this.accessPoint.ssid)) {
                AccessPointMasterInfo masterInfo = ApMasterInfoManager.getInstance().getInfo(this.accessPoint.ssid);
                if (masterInfo != null && !TextUtils.isEmpty(masterInfo.homePage)) {
                    this.addOption(OP_EVENT_BUSINESS_HOME);
                }
            }
            // speed
            this.addOption(OP_EVENT_SPEED_TEST);
            // security
            this.addOption(OP_EVENT_SECURITY_TEST);
            // wifi signal
            this.addOption(OP_EVENT_SIGNAL_DETECT);

            // share
            if (this.accessPoint.security != 0) {
                this.addOption(OP_EVENT_SHARE);
            }
            // report phishing
            this.addOption(OP_EVENT_REPORT_PHISHING);
            // forget
            this.addOption(OP_EVENT_FORGET);
            // disconnect
            this.addOption(OP_EVENT_DISCONNECT);

        } else if (this.accessPoint.isConnecting()) {
            this.addOption(OP_EVENT_CONNECTING);
            // wifi signal
            this.addOption(OP_EVENT_SIGNAL_DETECT);
            // report phishing
            this.addOption(OP_EVENT_REPORT_PHISHING);
            // forget
            if (this.accessPoint.getConfig() != null
                    && this.accessPoint.getConfig().networkId != -1) {
                this.addOption(OP_EVENT_FORGET);
            }
        } else {
            // Open network: connect, signal and phishing always, with the magic key tile first
            // when a key is stored.
            if (this.accessPoint.security == 0) {
                if (OpenApKeyManager.getInstance().hasKey(this.accessPoint)) {
                    this.addOption(OP_EVENT_MAGIC_KEY);
                }
                // connect option only display on security open wifi
                this.addOption(OP_EVENT_CONNECT);
                this.addOption(OP_EVENT_SIGNAL_DETECT);
                // report phishing option only display on security open wifi
                this.addOption(OP_EVENT_REPORT_PHISHING);
            } else {
                // Secured with a saved configuration: connect only if its network id is not -1,
                // and no password entry. Without one: the magic key tile if a key is stored, else
                // magic connect, then password entry.
                if (this.accessPoint.getConfig() != null) {
                    if (this.accessPoint.getConfig().networkId != -1) {
                        this.addOption(OP_EVENT_CONNECT);
                    }
                } else {
                    if (ApKeyManager.getInstance().hasKey(this.accessPoint)) {
                        this.addOption(OP_EVENT_MAGIC_KEY);
                    } else {
                        this.addOption(OP_EVENT_MAGIC_CONNECT);
                    }
                    this.addOption(OP_EVENT_INPUT_PASSWORD);
                }
                // wifi signal option only display on security Wifi
                this.addOption(OP_EVENT_SIGNAL_DETECT);

                // share
                this.addOption(OP_EVENT_SHARE);
                // report phishing
                this.addOption(OP_EVENT_REPORT_PHISHING);
            }
            // forget
            if (this.accessPoint.getConfig() != null
                    && this.accessPoint.getConfig().networkId != -1) {
                this.addOption(OP_EVENT_FORGET);
            }

        }
        this.gridView = (GridView) view.findViewById(R.id.grid_view);
        this.gridView.setAdapter(this.adapter);
    }

    public void setListener(AccessPointOptionsDialog.OptionListener listener) {
        this.listener = listener;
    }

    /**
     * Inflates a tile showing the row's drawable above its text; the magic key tile also gets the
     * primary colour. Each tile carries its own click listener holding its event code.
     */
    private void addOption(int type) {
        TextView optionView = (TextView) LayoutInflater.from(this.context).inflate(R.layout.connect_wifi_option_item, null);
        optionView.setCompoundDrawablesWithIntrinsicBounds(0,
                optionItems[type][1], 0, 0);
        optionView.setText(optionItems[type][2]);
        if (type == OP_EVENT_MAGIC_KEY) {
            optionView.setTextColor(this.context.getResources().getColor(R.color
                    .framework_primary_color));
        }
        optionView.setOnClickListener(new OptionClickListener(this, type));
        this.optionViews.add(optionView);
    }

    /**
     * Receives the chosen event code and the access point; MAGIC_KEY never arrives here, since
     * taps on it are reported as MAGIC_CONNECT.
     */
    public interface OptionListener {
        void onEvent(int event, AccessPoint ap);
    }
}
