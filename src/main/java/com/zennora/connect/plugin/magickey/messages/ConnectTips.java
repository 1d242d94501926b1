/*
 * Maps a connection outcome to the text shown to the user and shows it as a toast. getTipText
 * picks a string resource from retCode and, on failure, from the code inside a
 * WifiConnector.ConnectResult passed as extra. showTip logs the inputs, resolves the text against
 * the application context and toasts only a non-null result.
 */
package com.zennora.connect.plugin.magickey.messages;

import android.content.Context;

import com.bluefay.app.ToastHelper;
import com.bluefay.log.Logger;
import com.elbebex.core.CoreApp;
import com.elbebex.core.connect.WifiConnector;
import com.zennora.connect.plugin.magickey.R;

/**
 * 连接成功与失败的提示消息
 */
public final class ConnectTips {
    /**
     * 获取提示文案
     * 
     * @param retCode
     *            返回码
     * @param retMsg
     *            返回信息
     * @param extra
     *            其他参数
     */
    public static String getTipText(Context context, int retCode, String retMsg, Object extra) {
        // Zero means no resource was chosen. Any retCode other than 0 and 1 leaves it at zero, so
        // the method returns null and showTip shows nothing.
        int resId = 0;

        if (retCode == 1) {
            // 自动连接成功
            resId = R.string.tips_autoconnect_success;
        } else if (retCode == 0) {
            // 自动连接失败
            resId = R.string.tips_autoconnect_failed;

            // 失败的具体原因细分
            if (extra instanceof WifiConnector.ConnectResult) {
                // Without a ConnectResult as extra the generic failure text stays selected; for
                // example, retCode 0 with a null extra yields the tips_autoconnect_failed string.
                switch (((WifiConnector.ConnectResult)extra).code) {
                case 10005:
                    // 连接数限制
                    resId = R.string.tips_autoconnect_failed_connection_limit;
                    break;
                case 10006:
                    // WiFi信号弱
                    resId = R.string.tips_autoconnect_failed_poor_signal;
                    break;
                case 10007:
                    // WiFi连接超时
                    resId = R.string.tips_autoconnect_failed_timeout;
                    break;
                case 10002:
                    // WiFi没有密码
                    resId = R.string.tips_autoconnect_failed_no_password;
                    break;
                case 10003:
                    // WiFi密码错误
                    resId = R.string.tips_autoconnect_failed_error_password;
                    break;
                case 10103:
                    // 连接出现异常
                    resId = R.string.tips_autoconnect_failed_network_exception;
                    break;
                case 10004:
                    // MAC限制
                    resId = R.string.tips_autoconnect_failed_mac_limit;
                    break;
                // This case returns the caller's retMsg unchanged and skips the resource lookup
                // below, so a null retMsg gives no toast.
                case 10102:
                    // 直接使用返回信息
                    return retMsg;
                case 10008:
                case 10009:
                    // WiFi异常
                    resId = R.string.tips_autoconnect_failed_wifi_abnormal;
                    break;
                default:
                    // 自动连接失败
                    break;
                }
            }
        }

        // Resource ids are positive, so resId > 0 means a case above matched; otherwise the
        // incoming retMsg is discarded and null is returned.
        if (resId > 0) {
            retMsg = context.getString(resId);
        } else {
            retMsg = null;
        }

        return retMsg;
    }

    public static void showTip(int retCode, String retMsg, Object extra) {
        Logger.log("retcode:%s retmsg:%s data:%s", retCode, retMsg, extra);
        String tip = getTipText(CoreApp.getAppContext(), retCode, retMsg, extra);
        if (tip != null) {
            ToastHelper.show(tip);
        }
    }
}
