package com.zennora.connect.plugin.modou;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bluefay.app.AppHelper;
import com.bluefay.core.HttpHelper;
import com.bluefay.log.Logger;
import com.zennora.connect.plugin.modou.model.AuthResponse;
import com.zennora.connect.plugin.modou.model.CheckResponse;
import com.zennora.connect.plugin.modou.model.GatewayResponse;

final class ConnectThread extends Thread {
    ConnectThread(PortalAuthManager manager) {
        super();
        this.manager = manager;
    }

    final PortalAuthManager manager;

    @Override
    public final void run() {
        // 先去连接服务器，拿到网关对象
        GatewayResponse getIP = PortalAuthManager.requestGateway(manager.context
                .getSharedPreferences("portal", 0).getString("gateway_url", "http://2.3.4.5/getip?mode=wk"));
        if (getIP == null) {
            manager.handler.sendEmptyMessage(2);
            return;
        }
        
        if (manager.userSn == null || manager.userSn.length() <= 0) {
            manager.handler.sendEmptyMessage(3);
            return;
        }

        // 有了服务器url，接着请求appGetInfo
        if (getIP != null && getIP.getStatus().equals("0")) {// 重定向地址
            manager.portalUrl = getIP.getProtocol() + "://" + getIP.getHost()
                    + ":" + getIP.getPort() + getIP.getUrl();

            AuthResponse getInfo = null;
            // 然后带得到的code去请求APPCheck
            CheckResponse doCheckAuth;

            if (TextUtils.isEmpty(manager.getUserSn())) {
                manager.handler.sendEmptyMessage(2);
                return;
            }

            // appGetInfo
            String appgetinfo;
            if (TextUtils.isEmpty(manager.portalUrl)) {
                appgetinfo = null;
            } else {
                String url = manager.portalUrl
                        + "?APP_SRC=LIANSHANG&CLIENT_IP="
                        + PortalAuthManager.getLocalIp(manager.context)
                        + "&MAC=" + manager.getMacAddress2() + "&SECRET=1"
                        + "&AP_MAC=" + manager.bssid + "&SSID="
                        + Uri.encode(manager.ssid) + "&UID_SN=" + manager.userSn
                        + "&SESSION_ID=" + getIP.getSessionId() + "&APP_VERSION="
                        + AppHelper.getAppVersion(manager.context) + "&LONGITUDE="
                        + manager.longitude + "&LATITUDE="
                        + manager.latitude + "&APP_NAME="
                        + Uri.encode(manager.getAppName()) + "&GW_ADDRESS="
                        + getIP.getGwAddress() + "&GW_PORT=" + getIP.getGwPort()
                        + "&GW_ID=" + getIP.getGwId();
                appgetinfo = HttpHelper.get(url);
                if (TextUtils.isEmpty(appgetinfo)) {
                    Logger.log("appgetinfo is null", new Object[0]);
                } else {
                    Logger.log(appgetinfo, new Object[0]);
                }
            }
            getInfo = ResponseParser.getInstance().parseAuthResponse(appgetinfo);
            if (getInfo != null) {
                getInfo.setGwAddress(getIP.getGwAddress());
                getInfo.setGwPort(getIP.getGwPort());
            }

            if (getInfo == null) {
                manager.handler.sendEmptyMessage(2);
                return;
            }

            getInfo.setGwId(getIP.getGwId());
            if (getInfo.getStatus().equals("0")) {
                String appcheck = getInfo.getProtocol() + "://" + getInfo.getHost()
                        + getInfo.getUrl() + "?UID_SN=" + manager.getUserSn()
                        + "&UID=" + manager.userSn + "&SERVICE_CODE="
                        + getInfo.getServiceCode() + "&MAC="
                        + manager.getMacAddress2() + "&GW_ADDRESS="
                        + getInfo.getGwAddress() + "&GW_PORT=" + getInfo.getGwPort()
                        + "&GW_ID=" + getInfo.getGwId() + "&CLIENT_IP="
                        + PortalAuthManager.getLocalIp(manager.context);

                appcheck = HttpHelper.get(appcheck);
                if (TextUtils.isEmpty(appcheck)) {
                    Logger.log("appcheck is null", new Object[0]);
                } else {
                    Logger.log("appCheck " + appcheck, new Object[0]);
                }
                doCheckAuth = ResponseParser.getInstance().parseCheckResponse(appcheck);
                if (doCheckAuth != null) {
                    doCheckAuth.setGwId(getInfo.getGwId());

                    if (doCheckAuth.getStatus().equals("0")) {
                        final String redirectToURL = doCheckAuth.getRedirectUrl() + "?"
                                + doCheckAuth.getRedirectArgs();
                        // 判断启用哪一个浏览器
                        if (doCheckAuth.getRedirectMode().equals("1")) {
                            Intent it = new Intent("wifi.intent.action.BROWSER");
                            it.setPackage(manager.context.getPackageName());
                            it.setData(Uri.parse(redirectToURL));
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            manager.context.startActivity(it);
                        } else if (doCheckAuth.getRedirectMode().equals("2")) {
                            HttpHelper.get(redirectToURL);
                        }
                        Logger.log("doCheckAuth " + redirectToURL, new Object[0]);

                        manager.handler.sendEmptyMessage(1);
                    } else {
                        manager.handler.sendEmptyMessage(2);
                    }
                } else {
                    manager.handler.sendEmptyMessage(2);
                }
            } else {
                manager.handler.sendEmptyMessage(2);
            }
        } else {
            manager.handler.sendEmptyMessage(2);
            return;
        }
    }
}
