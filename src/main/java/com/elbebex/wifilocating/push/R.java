package com.elbebex.wifilocating.push;

public final class R {

    public static final class drawable {

        public static final int push_sdk_ic_dlg_border_bg = 2130837972;
        public static final int push_sdk_ic_dlg_icon_i = 2130837973;
        public static final int push_sdk_lt_bg_dlg_btn_left = 2130837974;
        public static final int push_sdk_lt_bg_dlg_btn_right = 2130837975;
        public static final int push_sdk_lt_dlg_btn_bg_all_p = 2130837976;
        public static final int push_sdk_lt_dlg_btn_bg_left_p = 2130837977;
        public static final int push_sdk_lt_dlg_btn_bg_right_p = 2130837978;
        public static final int push_sdk_noti_bg = 2130837979;
    }

    public final static class color {
        public static final int push_sdk_lt_dlg_btn_cancel = 2131361977;
        public static final int push_sdk_lt_dlg_btn_ok = 2131361978;
    }

    public static final class id {

        public static final int btn_cancel = 2131755215;
        public static final int btn_ok = 2131755216;
        public static final int iv_logo = 2131755217;
        public static final int layout_logo = 2131755218;
        public static final int layout_title = 2131755219;
        public static final int tv_content = 2131755214;
        public static final int tv_title = 2131755213;

    }

    public final static class layout {
        public static final int push_sdk_alert_dialog = 2130903142;
        public static final int push_sdk_noti_img = 2130903143;
        public static final int push_sdk_noti_txt = 2130903144;
        public static final int push_sdk_noti_txt_no_content = 2130903145;

    }

    public final static class string {

        public static final int push_dlg_title_download = 2131559123;
        public static final int push_dlg_conent_download = 2131559124;
        public static final int push_dlg_btn_ok = 2131559121;
        public static final int push_dlg_btn_cancel = 2131559122;
    }

    public static final class style {
        public static final int Lt_Dlg_Button = 2131689635;
        public static final int Lt_Dlg_Translucent_NoTitle = 2131689634;
        public static final int AppBaseTheme = 2131689608;
        public static final int AppTheme = 2131689611;
    }

}
