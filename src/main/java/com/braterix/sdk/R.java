package com.braterix.sdk;

public final class R {
    public static final class anim {
        public static final int fade_in = 0x7f040008;
        public static final int fade_out = 0x7f040009;
        public static final int yiba_fade_in = 0x7f04002d;
        public static final int yiba_fade_out = 0x7f04002e;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0c007d;
        public static final int activity_vertical_margin = 0x7f0c007e;
    }
    public static final class drawable {
        public static final int yiba_ask = 0x7f02029e;
        public static final int yiba_back = 0x7f02029f;
        public static final int yiba_button_font = 0x7f0202a0;
        public static final int yiba_cantconnect_safe = 0x7f0202a1;
        public static final int yiba_carefullconnect_safe = 0x7f0202a2;
        public static final int yiba_circle = 0x7f0202a3;
        public static final int yiba_circlepointer = 0x7f0202a4;
        public static final int yiba_line = 0x7f0202a5;
        public static final int yiba_list_item_divider = 0x7f0202a6;
        public static final int yiba_load = 0x7f0202a7;
        public static final int yiba_log = 0x7f0202a8;
        public static final int yiba_minilog = 0x7f0202a9;
        public static final int yiba_nonet = 0x7f0202aa;
        public static final int yiba_ok = 0x7f0202ab;
        public static final int yiba_round_btn_style = 0x7f0202ac;
        public static final int yiba_round_button = 0x7f0202ad;
        public static final int yiba_round_button_active = 0x7f0202ae;
        public static final int yiba_safeconnect_safe = 0x7f0202af;
        public static final int yiba_safeloading_safe = 0x7f0202b0;
        public static final int yiba_safeloadingback_safe = 0x7f0202b1;
        public static final int yiba_tinyloading_safe = 0x7f0202b2;
        public static final int yiba_top_btn_style = 0x7f0202b3;
        public static final int yiba_top_button = 0x7f0202b4;
        public static final int yiba_top_button_active = 0x7f0202b5;
        public static final int yiba_topbg = 0x7f0202b6;
    }
    public static final class id {
        public static final int appname = 0x7f1001ce;
        public static final int button = 0x7f1001cc;
        public static final int dashboardlayout = 0x7f1001cf;
        public static final int imageButton = 0x7f1001bf;
        public static final int imageView = 0x7f100105;
        public static final int imageView2 = 0x7f1001c7;
        public static final int imageView3 = 0x7f1001c8;
        public static final int imageView4 = 0x7f1001c1;
        public static final int imageView5 = 0x7f1001cd;
        public static final int imageView6 = 0x7f1001d2;
        public static final int ivdashboard = 0x7f1001d0;
        public static final int ivpointer = 0x7f1001d1;
        public static final int linearLayout = 0x7f1001be;
        public static final int listView = 0x7f1000ee;
        public static final int mainbg = 0x7f1001c2;
        public static final int maintopbar = 0x7f1001c3;
        public static final int progress = 0x7f10009c;
        public static final int relativeLayout = 0x7f1001c6;
        public static final int relativeLayout2 = 0x7f1001c9;
        public static final int textView = 0x7f1001d4;
        public static final int textView2 = 0x7f1001c0;
        public static final int topbar = 0x7f1001c5;
        public static final int view = 0x7f1001c4;
        public static final int TxtNormal = 0x7f1001cb;
        public static final int Txtlarge = 0x7f1001ca;
        public static final int MainLayout = 0x7f1001bd;
        public static final int wifistatulist = 0x7f1001d3;
    }
    public static final class layout {
        public static final int yiba_activity_top_bar = 0x7f0300ad;
        public static final int yiba_activity_wifi_safe = 0x7f0300ae;
        public static final int yiba_activity_wifi_scan_result = 0x7f0300af;
        public static final int yiba_dashboardview = 0x7f0300b0;
        public static final int yiba_wifistatulist_item = 0x7f0300b1;
    }
    public static final class string {
        public static final int action_settings = 0x7f0d019a;
        public static final int hello_world = 0x7f0d0199;
        public static final int title_activity_top_bar = 0x7f0d0198;
        public static final int yiba_CheckDNSSafeTask = 0x7f0d0179;
        public static final int yiba_CheckWifiAuthenticity = 0x7f0d017a;
        public static final int yiba_CheckWifiConnections = 0x7f0d017b;
        public static final int yiba_CheckWifiListening = 0x7f0d017c;
        public static final int yiba_CheckWifiPhishing = 0x7f0d017d;
        public static final int yiba_CheckWifiSecurity = 0x7f0d017e;
        public static final int yiba_CheckWifiSecurity_Safe = 0x7f0d017f;
        public static final int yiba_CheckWifiSecurity_Unsafe = 0x7f0d0180;
        public static final int yiba_CheckWifiSpeed = 0x7f0d0181;
        public static final int yiba_IsInternetAvailableTask = 0x7f0d0182;
        public static final int yiba_NONET = 0x7f0d0183;
        public static final int yiba_NONETDETAIL = 0x7f0d0184;
        public static final int yiba_NOWIFI = 0x7f0d0185;
        public static final int yiba_NOWIFIDETAIL = 0x7f0d0186;
        public static final int yiba_SAFECHECK = 0x7f0d0187;
        public static final int yiba_WIFIDANGEROUS = 0x7f0d0188;
        public static final int yiba_WIFIDANGEROUSDETAIL = 0x7f0d0189;
        public static final int yiba_WIFIOK = 0x7f0d018a;
        public static final int yiba_WIFIOKDETAIL = 0x7f0d018b;
        public static final int yiba_WIFIPROTECT = 0x7f0d018c;
        public static final int yiba_WIFIPROTECTDETAIL = 0x7f0d018d;
        public static final int yiba_action_settings = 0x7f0d018e;
        public static final int yiba_app_desc = 0x7f0d018f;
        public static final int yiba_app_detail = 0x7f0d0190;
        public static final int yiba_app_download = 0x7f0d0191;
        public static final int yiba_app_name = 0x7f0d0192;
        public static final int yiba_app_showname = 0x7f0d0194;
        public static final int yiba_hello_world = 0x7f0d0193;
        public static final int yiba_reexam = 0x7f0d0195;
        public static final int yiba_solve_problem = 0x7f0d0196;
        public static final int yiba_title_activity_wifi_scan_result = 0x7f0d0197;
    }
}
