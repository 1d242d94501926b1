/*
 * Builds the query string for the banner ad URL from app, device and location values, and offers
 * standalone helpers: quote stripping, a check of a URL's host against a fixed suffix list, a
 * connectivity probe, opening a page through this app's own browser action, and a plain HTTP GET.
 * Most getters catch any exception, log it and return a fallback, usually an empty string, so a
 * failed lookup leaves an empty parameter instead of aborting the URL. getAdUrl is the entry
 * point: it appends buildUrlQueryParam's output, which starts with '?', to the fixed base address.
 */
package com.elbebex.advertise.wifimob.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bluefay.log.Logger;
import com.elbebex.core.a.b;
import com.elbebex.core.AppServer;
import com.elbebex.core.CoreApp;
import com.elbebex.core.g;
import com.elbebex.core.j;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class CtlInfo {

    private static final String AD_URL = "https://img01.ads.example/slot/banner/index.html";
    /**
     * Returned by getSimOperatorName when the IMSI is missing, cannot be read, or matches none of
     * the known prefixes.
     */
    private static final String SIM_OP_OTHER = "Other";     //其它
    private static final String SIM_OP_CMCC = "CMCC";       //中国移动
    private static final String SIM_OP_UNICOM = "Unicom";   //中国联通
    private static final String SIM_OP_CHINANET = "ChinaNet"; //中国电信

    /**
     * Returns the result of j.c("") or an empty string if that call throws; ctx is not used.
     */
    public static String getDhid(Context ctx) {
        String dhid = "";
        try {
            dhid = j.c("");
        } catch (Exception e) {
            Logger.exception(e);
        }
        return dhid;
    }

    /**
     * Same pattern as getDhid but through j.d(""); ctx is unused here too.
     */
    public static String getUhid(Context ctx) {
        String uhid = "";
        try {
            uhid = j.d("");
        } catch (Exception e) {
            Logger.exception(e);
        }
        return uhid;
    }

    /**
     * Reads the WifiMobAd_APP_ID key from the application's manifest meta-data. If the meta-data
     * bundle or the key is absent, the resulting NullPointerException is logged and the
     * placeholder is returned.
     */
    public static String getAdAppId(Context cxt) {
        String result = "YOUR_AD_APP_ID";
        try {
            result = cxt.getPackageManager().getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA).metaData.get("WifiMobAd_APP_ID").toString();
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;
    }

    /**
     * The placeholder is kept when CoreApp.getServer() throws or returns null, because a null
     * server fails on the k() call.
     */
    public static String getAppId(Context cxt) {
        String result = "YOUR_APP_ID";
        try {
            result = CoreApp.getServer().k();
        } catch (Exception e) {
            Logger.exception(e);
        }

        return result;
    }

    public static String getChannelId(Context cxt) {
        String result = "";
        try {
            result = g.l(cxt);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;

    }

    /**
     * 语言代码
     */
    public static String getLang() {
        // cn is returned only when g.c() throws; otherwise its value is used as is.
        String result = "cn";
        try {
            result = g.c();
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;
    }

    public static String getMacAddr(Context cxt) {
        String result = "";
        try {
            result = g.e(cxt);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;
    }

    public static String getNetworkType(Context cxt) {
        String result = "";
        try {
            result = g.n(cxt);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;
    }

    public static String getAppVersionCode(Context cxt) {
        String result = "";
        try {
            result = String.valueOf(g.b(cxt));
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;

    }

    public static String getAppVersionName(Context cxt) {
        String result = "";
        try {
            result = g.a(cxt);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;
    }

    /**
     * An empty result gives an empty lati value in the ad URL; getLongitude behaves the same way
     * for longi.
     */
    public static String getLatitude(Context cxt) {
        String result = "";
        try {
            result = CoreApp.getServer().d();
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;
    }

    public static String getLongitude(Context cxt) {
        String result = "";
        try {
            result = CoreApp.getServer().e();
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;
    }

    /**
     * Unlike the other getters, this checks for a null server instead of catching, so exceptions
     * from d() or e() propagate. The result puts latitude first, then a comma, then longitude.
     */
    public static String getLaLo(Context cxt) {
        String result = "";
        AppServer server = CoreApp.getServer();
        if (server != null) {
            result = server.d() + "," + server.e();
        } else {
            Logger.log("getLaLo null");
        }
        return result;
    }

    public static String getImei(Context cxt) {
        String result = "";
        try {
            result = g.c(cxt);
        } catch (Exception e) {
            Logger.exception(e);
        }
        return result;
    }

    /**
     * Classifies by IMSI prefix: 46000 or 46002 give SIM_OP_CMCC, 46001 gives SIM_OP_UNICOM and
     * 46003 gives SIM_OP_CHINANET. A missing permission or any other exception falls back to
     * SIM_OP_OTHER.
     */
    public static String getSimOperatorName(Context cxt) {
        String simOp = SIM_OP_OTHER;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = telephonyManager.getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                    simOp = SIM_OP_CMCC;
                } else if (imsi.startsWith("46001")) {
                    simOp = SIM_OP_UNICOM;
                } else if (imsi.startsWith("46003")) {
                    simOp = SIM_OP_CHINANET;
                }
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return simOp;
    }

    /**
     * Values are appended without URL encoding, so an & or = inside a value would split into extra
     * parameters. Every call queries each getter afresh.
     */
    public static String buildUrlQueryParam(Context cxt, b adPos) {
        StringBuilder sb = new StringBuilder();
        sb.append("?v=1");
        sb.append("&v3=" + CtlInfo.getAppVersionCode(cxt));
        sb.append("&a=" + CtlInfo.getAdAppId(cxt));
        sb.append("&c=" + CtlInfo.getChannelId(cxt));
        sb.append("&u=" + CtlInfo.getUhid(cxt));
        sb.append("&d=" + CtlInfo.getDhid(cxt));
        //广告位置
        if (adPos == b.banner_map) {
            sb.append("&adPos=5");
        } else if (adPos == b.banner_bbx) {
            sb.append("&adPos=4");
        } else if (adPos == b.banner_browser) {
            sb.append("&adPos=3");
        } else {
            sb.append("&adPos=2");
        }
        //语言
        sb.append("&lang=" + CtlInfo.getLang());
        //网络类型
        sb.append("&netModel=" + CtlInfo.getNetworkType(cxt));
        //经度
        sb.append("&longi=" + getLongitude(cxt));
        // 纬度
        sb.append("&lati=" + getLatitude(cxt));
        //yyyyMMddHH 小时
        sb.append("&t=" + (new SimpleDateFormat("yyyyMMddHH").format(new Date())));
        return sb.toString();
    }

    /**
     * Any position not listed returns an empty string, and a null adPos throws
     * NullPointerException at the switch.
     */
    public static String getStatIdExtend(b adPos) {
        String result = "";
        switch (adPos) {
            case banner_map:
                result = "wifibad_map_show";
                break;
            case banner_browser:
                result = "wifibad_bro_show";
                break;
            case banner_bbx:
                result = "wifibad_bbx_show";
                break;
            case banner_news:
                result = "wifibad_news_show";
                break;
        }
        return result;
    }

    /**
     * 去除开头与结尾的双引号
     */
    public static String removeDoubleQuotes(String content) {
        // Removes exactly one pair of quotes, and only when both ends are quotes. A four-character
        // quoted ab becomes ab, while a lone quote (length 1) or a quote at only one end is
        // returned unchanged. Null and empty input pass through.
        String result = content;
        if (!TextUtils.isEmpty(content)) {
            int len = result.length();
            if (len > 1 && result.charAt(0) == '\"' && result.charAt(len - 1) == '\"') {
                result = result.substring(1, len - 1);
            }
        }
        return result;
    }

    /**
     * 是否第三方域名
     *
     * @param url
     * @return true第三方，false非第三方
     */
    public static boolean isThirdPartyDomain(String url) {
        // The default is true, so an empty, null or host-less URL counts as third party. Example:
        // a.ads.example matches .ads.example and returns false, but the bare ads.example does not
        // match, because each suffix includes the leading dot.
        boolean result = true;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String hostName = uri.getHost();
            if (hostName == null) {
                return result;
            }
            String host[] = { //非第三方域名
                            ".partner.example",
                            ".corp.example",
                            ".corp-net.example",
                            ".store.example",
                            ".ads.example",
            };
            int len = host.length;
            for (int i = 0; i < len; i++) {
                String host1 = host[i];
                if (hostName.endsWith(host1)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 是否上网，并且能访问百度首页
     *
     * @param ctx
     * @return
     */
    public static boolean isNetWorkAvailable(Context ctx) {
        // A blocking probe that returns true only for a 200 response whose body contains the fixed
        // marker text. Any exception, other status or other body returns false. Only the connect
        // timeout is limited, to 3000 ms, and the client is shut down in finally on every path.
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet("http://www.baidu.com");
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        get.setParams(httpParameters);
        try {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            String result = EntityUtils.toString(entity);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200 && !TextUtils.isEmpty(result) && result.contains("news.baidu.com")) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return false;
    }

    /**
     * 调用wifi浏览器打开页面
     *
     * @param ctx
     * @param urlPath
     */
    public static void openUrlInBrowser(Context ctx, String urlPath) {
        try {
            // setPackage limits the intent to this app's own package, so only an activity here
            // that handles the custom action can receive it. NEW_TASK allows a non-Activity
            // context to start it, and a missing handler is logged instead of thrown.
            Intent intent = new Intent("wifi.intent.action.BROWSER");
            intent.setPackage(ctx.getPackageName());
            Uri uri = Uri.parse(urlPath);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    /**
     * Returns the response body whatever its status code, or an empty string on any exception; as
     * in isNetWorkAvailable, only the connect timeout is limited.
     */
    public static String httpClientCall(String url) {
        String result = "";
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        get.setParams(httpParameters);
        try {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            result = EntityUtils.toString(entity);
        } catch (Exception e) {
            Logger.exception(e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }

    public static String getAdUrl(Context context, b pos) {
        return AD_URL + buildUrlQueryParam(context, pos);
    }
}
