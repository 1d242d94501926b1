/*
 * Runs the portal login off the main thread: it fetches the gateway description, calls the
 * portal's info endpoint, then its check endpoint, and finally follows the returned redirect. It
 * reads the target network, user serial, location and MAC from the shared PortalAuthManager and
 * writes portalUrl back to it. A failed step posts 2 to the manager's handler, a missing user
 * serial posts 3, and a passed check posts 1; AuthHandler then clears authRunning.
 */
package com.zennora.connect.plugin.modou;

import android.content.Context;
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
        GatewayResponse gateway = PortalAuthManager.requestGateway(manager.context
                .getSharedPreferences("portal", Context.MODE_PRIVATE).getString("gateway_url", "http://2.3.4.5/getip?mode=wk"));
        // The gateway URL comes from the private "portal" preferences under gateway_url, with a
        // built-in default; a null result means the request or its parsing failed.
        if (gateway == null) {
            manager.handler.sendEmptyMessage(2);
            return;
        }
        
        // The user serial is checked only after the gateway request, so a missing serial still
        // costs one network round trip before message 3 is sent.
        if (manager.userSn == null || manager.userSn.length() <= 0) {
            manager.handler.sendEmptyMessage(3);
            return;
        }

        // 有了服务器url，接着请求appGetInfo
        if (gateway != null && gateway.getStatus().equals("0")) {// 重定向地址
            manager.portalUrl = gateway.getProtocol() + "://" + gateway.getHost()
                    + ":" + gateway.getPort() + gateway.getUrl();

            AuthResponse authInfo = null;
            // 然后带得到的code去请求APPCheck
            CheckResponse checkResult;

            // The hashed serial is needed later for the check request, so an empty hash stops the
            // run before any portal call.
            if (TextUtils.isEmpty(manager.getHashedUserSn())) {
                manager.handler.sendEmptyMessage(2);
                return;
            }

            // appGetInfo
            String appgetinfo;
            if (TextUtils.isEmpty(manager.portalUrl)) {
                appgetinfo = null;
            } else {
                // Only the SSID and the app name are URL-encoded; the other values go into the
                // query as they are. A failed HTTP call leaves appgetinfo empty, which the parser
                // turns into null.
                String url = manager.portalUrl
                        + "?APP_SRC=LIANSHANG&CLIENT_IP="
                        + PortalAuthManager.getLocalIp(manager.context)
                        + "&MAC=" + manager.getMacAddress() + "&SECRET=1"
                        + "&AP_MAC=" + manager.bssid + "&SSID="
                        + Uri.encode(manager.ssid) + "&UID_SN=" + manager.userSn
                        + "&SESSION_ID=" + gateway.getSessionId() + "&APP_VERSION="
                        + AppHelper.getAppVersion(manager.context) + "&LONGITUDE="
                        + manager.longitude + "&LATITUDE="
                        + manager.latitude + "&APP_NAME="
                        + Uri.encode(manager.getAppName()) + "&GW_ADDRESS="
                        + gateway.getGwAddress() + "&GW_PORT=" + gateway.getGwPort()
                        + "&GW_ID=" + gateway.getGwId();
                appgetinfo = HttpHelper.get(url);
                if (TextUtils.isEmpty(appgetinfo)) {
                    Logger.log("appgetinfo is null");
                } else {
                    Logger.log(appgetinfo);
                }
            }
            authInfo = ResponseParser.getInstance().parseAuthResponse(appgetinfo);
            if (authInfo != null) {
                // The gateway address, port and id are copied from the gateway response and
                // replace any values the info response supplied.
                authInfo.setGwAddress(gateway.getGwAddress());
                authInfo.setGwPort(gateway.getGwPort());
            }

            if (authInfo == null) {
                manager.handler.sendEmptyMessage(2);
                return;
            }

            authInfo.setGwId(gateway.getGwId());
            if (authInfo.getStatus().equals("0")) {
                // The check request goes to the host and path named by the info response and
                // carries both the hashed and the plain serial.
                String appcheck = authInfo.getProtocol() + "://" + authInfo.getHost()
                        + authInfo.getUrl() + "?UID_SN=" + manager.getHashedUserSn()
                        + "&UID=" + manager.userSn + "&SERVICE_CODE="
                        + authInfo.getServiceCode() + "&MAC="
                        + manager.getMacAddress() + "&GW_ADDRESS="
                        + authInfo.getGwAddress() + "&GW_PORT=" + authInfo.getGwPort()
                        + "&GW_ID=" + authInfo.getGwId() + "&CLIENT_IP="
                        + PortalAuthManager.getLocalIp(manager.context);

                appcheck = HttpHelper.get(appcheck);
                if (TextUtils.isEmpty(appcheck)) {
                    Logger.log("appcheck is null");
                } else {
                    Logger.log("appCheck " + appcheck);
                }
                checkResult = ResponseParser.getInstance().parseCheckResponse(appcheck);
                if (checkResult != null) {
                    checkResult.setGwId(authInfo.getGwId());

                    if (checkResult.getStatus().equals("0")) {
                        // Redirect mode 1 opens the URL in this app's own browser activity, with
                        // FLAG_ACTIVITY_NEW_TASK so it can start outside an activity. Mode 2 only
                        // fetches the URL. Any other mode does neither but still reports success.
                        final String redirectToURL = checkResult.getRedirectUrl() + "?"
                                + checkResult.getRedirectArgs();
                        // 判断启用哪一个浏览器
                        if (checkResult.getRedirectMode().equals("1")) {
                            Intent it = new Intent("wifi.intent.action.BROWSER");
                            it.setPackage(manager.context.getPackageName());
                            it.setData(Uri.parse(redirectToURL));
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            manager.context.startActivity(it);
                        } else if (checkResult.getRedirectMode().equals("2")) {
                            HttpHelper.get(redirectToURL);
                        }
                        Logger.log("doCheckAuth " + redirectToURL);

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
