/*
 * Turns a push message in JSON into an Android notification, a message-box broadcast, or neither.
 * handleMessage parses the JSON into a PushMessage, routes it by its display positions, and checks
 * the Wi-Fi rule and whether the target app is installed. It then builds the notification with
 * buildNotification, which calls loadBitmap for images and buildContentIntent for the tap action.
 * The notification is shown at once or queued as a DelayedNotification on NetworkScreenMonitor
 * until the screen turns on. Shown, skipped and failed messages record their request id with
 * MessageRecorder, and shown or skipped ones also send an analytics event.
 */
package com.elbebex.wifilocating.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.elbebex.wifilocating.push.PushManager;
import com.elbebex.wifilocating.push.PushNotificationActivity;
import com.elbebex.wifilocating.push.analytics.event.AnalyticsEvents;
import com.elbebex.wifilocating.push.codec.UrlFileNames;
import com.elbebex.wifilocating.push.core.util.MessageRecorder;
import com.elbebex.wifilocating.push.core.util.PushEventTracker;
import com.elbebex.wifilocating.push.core.util.PushIdGenerator;
import com.elbebex.wifilocating.push.core.util.ResourceHelper;
import com.elbebex.wifilocating.push.service.DownloadService;
import com.elbebex.wifilocating.push.util.NetworkUtils;
import com.elbebex.wifilocating.push.util.PushLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知消息处理器
 */
public final class NotificationHandler extends MessageHandler {

    public NotificationHandler(Context context) {
        super(context);
    }

    /* (non-Javadoc)
     * @see com.elbebex.wifilocating.push.notification.MessageHandler#handleMessage(org.json.JSONObject)
     */
    @Override
    public final void handleMessage(JSONObject pushMessage) {

        PushLog.debug("notification msg:" + pushMessage);

        // 1.解析消息
        PushMessage message = parseMessage(pushMessage);

        // 2.消息展示位置
        boolean inNotificationBar = contains(message.positions, 1);
        // Position 1 stands for the notification bar and 2 for the message box. contains returns
        // false for a missing positions array, so a message without positions takes the
        // notification path.
        boolean inMsgBox = contains(message.positions, 2);

        // 通知ID
        int pushId = PushIdGenerator.generate(message.sequenceType, message.sequence);

        // Only a message for the box without the bar bypasses every rule below. With both
        // positions the notification is shown and showNotification forwards the message to the box
        // as well.
        if (!inNotificationBar && inMsgBox) {
            // 直接显示在消息中心
            sendToMsgBox(pushId, message, pushMessage);
            return;
        }

        // 3.判断是否满足所有触发条件
        boolean condition = true;

        // netMode 2 needs the Wi-Fi network itself to be connected; any other value leaves
        // condition true.
        if (message.netMode == 2) {
            // 仅WIFI下触发
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info == null || !info.isConnected()) {
                condition = false;
            }
        }

        if (condition) {

            // 打开网页以外的行为需检查应用安装情况
            if (message.actionType != 2) {
                // A web action (type 2) skips the install check. For a download (type 3) whose
                // package is already installed, afterAct 2 drops the message and afterAct 1 turns
                // it into an open-app action; any other afterAct keeps the download. An open-app
                // action (type 1) is dropped when its package is not installed.
                boolean skip = false;
                if (message.actionType == 3 && isAppInstalled(message.packageName)) {
                    if (message.afterAction == 2) {
                        // 已安装则不展示
                        skip = true;
                    } else if (message.afterAction == 1) {
                        // 已安装，打开该APP
                        message.actionType = 1;
                        PushLog.debug("App already installed,set action to open app");
                    }
                } else if (message.actionType == 1 && !isAppInstalled(message.packageName)) {
                    skip = true;
                }

                if (skip) {
                    // A skipped message is recorded and reported with 2 as the sixth createEvent
                    // argument, as in the unmet-condition branch below; showNotification passes 1
                    // instead.
                    MessageRecorder.getInstance(context).record(message.requestId);
                    // 埋点上报
                    PushManager.getInstance(context).recordAnalyticsData(AnalyticsEvents.createEvent(message.sequenceType, message.sequence, message.requestId,
                            String.valueOf(message.status),
                            2,
                            2,
                            message.syt));
                    return;
                }
            }
            // pushId also serves as the PendingIntent request code inside buildContentIntent.
            Notification notification = buildNotification(message, pushId);

            // Null comes back when an exception interrupts building or when a custom-layout
            // message has no image URL.
            if (notification == null) {
                // 消息展示失败
                MessageRecorder.getInstance(context).record(message.requestId);
                PushLog.debug("notification is null");
                return;
            }

            // 如果满足全部条件并notification不为空则显示提示
            if (message.condition == 1) {
                // Condition 1 shows the notification immediately. A value other than 1 or 2 builds
                // the notification but never shows or records it.
                showNotification(context, pushId, notification, message, pushMessage, inMsgBox);
            } else if (message.condition == 2) {
                // With condition 2 and the screen off, the DelayedNotification stays queued until
                // NetworkScreenMonitor receives the next screen-on broadcast. Only then is it
                // shown, recorded and reported.
                if (((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
                    showNotification(context, pushId, notification, message, pushMessage, inMsgBox);
                } else {
                    // 亮屏时提示
                    DelayedNotification delayedNotification = new DelayedNotification(context, pushId, notification, message, pushMessage, inMsgBox);
                    NetworkScreenMonitor msgScreenMonitor = NetworkScreenMonitor.getInstance(context);
                    msgScreenMonitor.addPendingTask(delayedNotification);
                }
            }

            // The transfer content is only parsed and logged here; text that is not valid JSON is
            // logged as an exception.
            if (message.transfer == 1) {
                try {
                    PushLog.debug("trasfer:" + new JSONObject(message.transferContent).toString());
                } catch (JSONException e) {
                    PushLog.logException(e);
                }
            }

        } else {

            // Reached when the Wi-Fi rule failed; the message is recorded and reported the same
            // way as a skipped one.
            MessageRecorder.getInstance(context).record(message.requestId);
            // 埋点上报
            PushManager.getInstance(context).recordAnalyticsData(AnalyticsEvents.createEvent(message.sequenceType, message.sequence, message.requestId,
                    String.valueOf(message.status),
                    2,
                    2,
                    message.syt));
        }
    }

    /**
     * 创建展示通知对象
     *
     * @param message   消息对象
     * @param requestId 请求ID
     * @return 返回通知
     */
    private Notification buildNotification(PushMessage message, int requestId) {

        Notification notification = null;

        // The small icon is the host application's icon, and auto-cancel removes the notification
        // once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon);
        builder.setAutoCancel(true);

        // 声音、震动
        if (message.notifyMode == 1) {
            // 播放声音
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else if (message.notifyMode == 2) {
            // 震动
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }

        // An exception here is logged, and the method returns whatever notification was built so
        // far, which is null if build was never reached.
        try {
            builder.setContentIntent(buildContentIntent(message, requestId));

            // showType 2 uses the custom layout holding a single banner image; every other value
            // uses the standard title-and-text layout.
            if (message.showType == 2) {

                // 2.1如果是自定义通知栏
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                        ResourceHelper.getLayoutId(context, "push_sdk_noti_img"));

                // 如果IMG是空的就不显示自定义通知栏
                if (TextUtils.isEmpty(message.imageUrl))
                    return notification;

                // The banner is loaded with wrap false, so it keeps its downloaded size and shape.
                Bitmap banner = loadBitmap(message.imageUrl, false);

                remoteViews.setBitmap(
                        ResourceHelper.getViewId(context, "iv_logo"),
                        "setImageBitmap", banner);

                builder.setContent(remoteViews);
                notification = builder.build();

            } else {

                // 2.2 标准通知栏
                builder.setContentTitle(message.title);
                builder.setContentText(message.content);

                // Building before the icon step means a missing or failed icon still leaves a
                // usable standard notification.
                notification = builder.build();

                // 处理ICON
                Bitmap bitmap = loadBitmap(message.icon, true);

                // Without an icon bitmap the notification keeps only the app's small icon.
                if (bitmap == null)
                    return notification;

                int density = -1;

                // The larger side picks a density from Android's 120 to 640 buckets so that the
                // icon measures 48 dp. For example, a 96x64 icon gets 320, and 96 px at 320 dpi is
                // 48 dp. An icon larger than 192 px keeps its own density.
                int width = bitmap.getWidth();
                int size = bitmap.getHeight();
                if (width >= size) {
                    size = width;
                }
                if (size <= 36) {
                    density = 120;
                } else if (size <= 48) {
                    density = 160;
                } else if (size <= 72) {
                    density = 240;
                } else if (size <= 96) {
                    density = 320;
                } else if (size <= 144) {
                    density = 480;
                } else if (size <= 192) {
                    density = 640;
                }

                if (density != -1) {
                    bitmap.setDensity(density);
                }

                // Writing into the legacy contentView can throw, for instance when it is null. The
                // fallback sets the bitmap as the large icon and rebuilds, and a failure there
                // keeps the notification already built.
                try {
                    notification.contentView.setImageViewBitmap(
                            android.R.id.icon, bitmap);
                } catch (Exception e) {

                    try {
                        builder.setLargeIcon(bitmap);
                        notification = builder.build();
                    } catch (Exception e1) {
                    }
                }
            }
        } catch (Exception e) {
            PushLog.logException(e);
        }

        return notification;
    }

    /**
     * Returns the image at url, or null for an empty url or any failure; out-of-memory errors are
     * caught too and trigger System.gc. With wrap true the result is square and at most 192 px per
     * side.
     */
    private Bitmap loadBitmap(String url, final boolean wrap) {

        if (TextUtils.isEmpty(url))
            return null;

        Bitmap bitmap = null;

        InputStream is = null;

        // 优先从外媒
        File cacheDir = null;

        try {
            // A push folder in the external cache is preferred, with the internal cache as
            // fallback. Exceptions from either attempt are swallowed and only leave cacheDir
            // unusable.
            cacheDir = context.getExternalCacheDir();
            if (cacheDir != null) {
                cacheDir = new File(cacheDir, "push");
                if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                    cacheDir.mkdirs();
                }
            }

        } catch (Exception e) {
        }

        try {
            if (cacheDir == null || !cacheDir.exists() || !cacheDir.isDirectory()) {
                cacheDir = context.getCacheDir();
                if (cacheDir != null) {
                    cacheDir = new File(cacheDir, "push");
                    if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                        cacheDir.mkdirs();
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            File imgFile = null;

            // The cache file name is UrlFileNames' name for the url plus .ic, so the same url
            // reuses one file. A missing or empty file is downloaded first, and a download error
            // deletes it so that a partial file is not decoded later.
            if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory() && cacheDir.canWrite()) {
                imgFile = new File(cacheDir, UrlFileNames.toFileName(url) + ".ic");
                if (!imgFile.isFile() || !imgFile.exists() || imgFile.length() <= 0) {
                    URL imageUrl = new URL(url);
                    OutputStream os = null;
                    InputStream in = null;

                    try {
                        os = new FileOutputStream(imgFile);
                        in = imageUrl.openStream();

                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) > 0) {
                            os.write(buf, 0, len);
                            os.flush();
                        }

                        // The image is decoded from the written file rather than the network
                        // stream, so the next call for this url reads the cached copy.
                        bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    } catch (Throwable e) {
                        // 下载失败时删除缓存文件
                        try {
                            imgFile.delete();
                        } catch (Exception e1) {
                        }
                        System.gc();
                    } finally {
                        NetworkUtils.closeQuietly(os);
                        NetworkUtils.closeQuietly(in);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                }
            } else {

                // Without a writable cache folder the image is decoded straight from the network
                // and nothing is cached.
                URL imageUrl = new URL(url);

                is = imageUrl.openStream();
                bitmap = BitmapFactory.decodeStream(is);
            }

        } catch (Throwable e) {
            System.gc();
        } finally {
            NetworkUtils.closeQuietly(is);
        }

        if (wrap && bitmap != null) {

            try {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();

                Matrix matrix = null;

                if (w == 0 || h == 0) {
                    matrix = null;
                } else {
                    // A non-square image is squeezed along its longer side to match the shorter
                    // one, then both axes are capped at 192. Example: 300x200 gives sx = 200/300 =
                    // 0.667 and scala = 192/200 = 0.96, so sx 0.64 and sy 0.96 produce 192x192. A
                    // square over 192 shrinks evenly; a square of 192 or less, or a zero side, is
                    // left alone.
                    if (w != h) {
                        float sx = 1;
                        float sy = 1;
                        float scala = 1;

                        if (w < h) {
                            sy = w * 1.0f / h;
                            if (w > 192) {
                                scala = 192 * 1.0f / w;
                            }
                        } else {
                            sx = h * 1.0f / w;
                            if (h > 192) {
                                scala = 192 * 1.0f / h;
                            }
                        }
                        sx = sx * scala;
                        sy = scala * sy;
                        if (sx > 0 && sy > 0) {
                            matrix = new Matrix();
                            matrix.postScale(sx, sy);
                        } else {
                            matrix = null;
                        }
                    } else if (w > 192) {
                        float scala = 192 * 1.0f / w;
                        if (scala > 0) {
                            matrix = new Matrix();
                            matrix.postScale(scala, scala);
                        } else {
                            matrix = null;
                        }
                    } else {
                        matrix = null;
                    }
                }

                if (matrix != null) {
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h,
                            matrix, false);
                    // The original is recycled only after the scaled copy exists; any error keeps
                    // the original bitmap.
                    if (newBitmap != null) {
                        bitmap.recycle();
                        bitmap = newBitmap;
                    }
                }
            } catch (Throwable e) {
                System.gc();
            }
        }

        return bitmap;
    }

    /**
     * 构造通知意图
     *
     * @param pushMessage 消息
     * @param requestId   请求ID
     * @return 点击通知时的意图，无目标时为null
     */
    private PendingIntent buildContentIntent(PushMessage pushMessage, int requestId) {

        PendingIntent pendingIntent = null;
        Intent targetIntent = null;
        // Every tap opens PushNotificationActivity, which receives the real destination as the
        // target_intent extra along with intent_type and the push identifiers. intent_type 3 marks
        // the message box, 2 a download, and 1 an app or web page.
        Intent intent = new Intent(context.getApplicationContext(),
                PushNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The message-box target wins whenever position 2 is present, whatever the actionType. It
        // is sent to a fixed external package with the message id and url.
        if (contains(pushMessage.positions, 2)) {
            // 到消息中心
            targetIntent = new Intent("com.elbebex.wifilocating.push.action.MSGBOX.open");
            targetIntent.setPackage("com.snda.wifilocating");
            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            targetIntent.putExtra("messageId", pushMessage.requestId);
            targetIntent.putExtra("url", pushMessage.url);

            intent.putExtra("intent_type", 3);
        } else {
            // 非仅到消息中心
            // 1.根据act解析intent
            PushLog.debug("noticActionType:" + pushMessage.actionType);

            // An actionType other than 1, 2 or 3 leaves targetIntent null, so the method returns
            // null and the notification has no tap action.
            switch (pushMessage.actionType) {

                // 下载应用
                case 3:
                    // The download is handed to DownloadService; need_tips is true only when
                    // confirm equals 1.
                    targetIntent = new Intent(context, DownloadService.class);
                    targetIntent.putExtra("down_url", pushMessage.downloadUrl);
                    targetIntent.putExtra("need_tips", pushMessage.confirm == 1);
                    targetIntent.putExtra("app_name", pushMessage.appName);
                    targetIntent.putExtra("dialog_title", pushMessage.dialogTitle);
                    targetIntent.putExtra("dialog_content", pushMessage.dialogContent);
                    targetIntent.putExtra("dialog_icon", pushMessage.dialogIcon);
                    targetIntent.putExtra("push_id", pushMessage.requestId);

                    intent.putExtra("intent_type", 2);
                    break;

                case 1:
                    // 运行APP
                    targetIntent = context.getPackageManager()
                            .getLaunchIntentForPackage(pushMessage.packageName);
                    // A package without a launchable activity yields null, which also ends with no
                    // PendingIntent.
                    if (targetIntent == null) {
                        break;
                    }
                    if (!TextUtils.isEmpty(pushMessage.action)) {
                        targetIntent.setAction(pushMessage.action);
                    }
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("intent_type", 1);
                    break;

                case 2:
                    // With browser 1 and the external package installed, that package's activity
                    // list is searched for its named browser activity. If it is found, the url
                    // opens there directly; otherwise a custom browser action is sent to the
                    // package. Any other browser value opens the url through the system
                    // ACTION_VIEW.
                    boolean hasInnerBrowser = false;
                    // 运行WEB
                    if (pushMessage.browser == 1 && isAppInstalled("com.snda.wifilocating")) {
                        try {
                            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.snda.wifilocating", PackageManager.GET_ACTIVITIES);
                            ActivityInfo[] activities = packageInfo.activities;
                            for (int i = 0; i < activities.length; ++i) {
                                if (activities[i].name.equals("com.snda.wifilocating.ui.activity.WkBrowserActivity")) {
                                    hasInnerBrowser = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // 找不到安装包
                            e.printStackTrace();
                        }
                        if (hasInnerBrowser) {
                            // 启动内置浏览器
                            targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushMessage.url));
                            targetIntent.setClassName("com.snda.wifilocating", "com.snda.wifilocating.ui.activity.WkBrowserActivity");
                        } else {
                            // 通过浏览器Action启动
                            targetIntent = new Intent("wifi.intent.action.BROWSER", Uri.parse(pushMessage.url));
                            targetIntent.setPackage("com.snda.wifilocating");
                        }
                    } else {
                        // 启动外部浏览器
                        targetIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(pushMessage.url));
                    }
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("intent_type", 1);
                    break;
            }
        }
        if (targetIntent != null) {
            PushLog.debug("targetIntent:" + targetIntent);

            intent.putExtra("target_intent", targetIntent);
            intent.putExtra("push_id", pushMessage.requestId);
            intent.putExtra("push_sequence", pushMessage.sequence);
            intent.putExtra("push_sequence_type", pushMessage.sequenceType);
            intent.putExtra("push_status", String.valueOf(pushMessage.status));
            intent.putExtra("push_syt", pushMessage.syt);

            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
            // request code. Two messages with equal pushIds therefore share one tap action
            // carrying the later extras.
            pendingIntent = PendingIntent.getActivity(context, requestId,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);

            PushLog.debug("intent:" + intent);
            PushLog.debug("pendingIntent:" + pendingIntent);
        }
        return pendingIntent;
    }

    /**
     * 数组中是否包含某个值
     *
     * @param array 数组
     * @param n     n
     * @return 是否包含
     */
    private static boolean contains(int[] array, int n) {

        // A linear scan; a null or empty array contains nothing.
        if (array == null || array.length <= 0)
            return false;

        for (int i = 0; i < array.length; i++) {
            if (array[i] == n)
                return true;
        }
        return false;
    }

    /**
     * 判断APP是否安装
     *
     * @param packageName APP包名
     * @return 是否已安装
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Any package the PackageManager can resolve counts as installed;
            // NameNotFoundException means it is not installed.
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            if (info == null) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 从JSON解析消息
     *
     * @param json JSON
     * @return 解析出的消息
     */
    private static PushMessage parseMessage(JSONObject json) {

        // Missing keys fall back to optString's empty string and optInt's 0, so an absent act,
        // condition or netMode reads as 0.
        PushMessage msg = new PushMessage();
        msg.sequence = json.optString("sequence");
        msg.sequenceType = json.optString("sequenceType");
        msg.requestId = json.optString("requestId");
        msg.syt = json.optInt("syt");
        JSONArray arrays = json.optJSONArray("positions");
        if (arrays != null) {
            int len = arrays.length();
            if (len > 0) {
                // Each positions entry is itself a JSON object string with a position field. A
                // missing field gives -1, and an entry that fails to parse stays 0.
                int[] positions = new int[len];
                for (int i = 0; i < len; i++) {
                    String temp = arrays.optString(i);
                    try {
                        JSONObject tempJson = new JSONObject(temp);
                        positions[i] = tempJson.optInt("position", -1);
                    } catch (Exception e) {
                    }
                }
                msg.positions = positions;
            }
        }
        msg.status = json.optInt("status");
        String content = json.optString("content");
        // The content field is a JSON string of its own, with title and content URL-decoded as
        // UTF-8. A failure stops at the field it reached and leaves the fields after it at their
        // defaults.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject contentJson = new JSONObject(content);
                msg.content = contentJson.optString("content");
                if (!TextUtils.isEmpty(msg.content)) {
                    msg.content = URLDecoder.decode(msg.content, "UTF-8");
                }
                msg.title = contentJson.optString("title");
                if (!TextUtils.isEmpty(msg.title)) {
                    msg.title = URLDecoder.decode(msg.title, "UTF-8");
                }
                msg.icon = contentJson.optString("icon");
                msg.showType = contentJson.optInt("showType");
                msg.imageUrl = contentJson.optString("imageUrl");
            } catch (Exception e) {

            }
        }
        JSONArray array = json.optJSONArray("rules");
        if (array != null && array.length() > 0) {
            try {
                // Only the first rule, and below it the first event, is read; further entries are
                // ignored.
                JSONObject rule = new JSONObject(array.getString(0));
                msg.condition = rule.optInt("condition");
                msg.notifyMode = rule.optInt("notification");
                msg.netMode = rule.optInt("netMode");
            } catch (Exception e) {
            }

        }
        array = json.optJSONArray("events");
        if (array != null && array.length() > 0) {
            try {
                JSONObject event = new JSONObject(array.getString(0));
                msg.actionType = event.optInt("act");
                msg.browser = event.optInt("browser");
                // One url serves as both the web address and the download address.
                msg.downloadUrl = msg.url = event.optString("url");
                msg.packageName = event.optString("app");
                msg.action = event.optString("action");
                msg.confirm = event.optInt("confirm");
                msg.afterAction = event.optInt("afterAct");
                msg.appName = event.optString("appName");
                if (!TextUtils.isEmpty(msg.appName)) {
                    msg.appName = URLDecoder.decode(msg.appName, "UTF-8");
                }
                msg.dialogTitle = event.optString("title");
                if (!TextUtils.isEmpty(msg.dialogTitle)) {
                    msg.dialogTitle = URLDecoder.decode(msg.dialogTitle, "UTF-8");
                }
                msg.dialogContent = event.optString("prompt");
                if (!TextUtils.isEmpty(msg.dialogContent)) {
                    msg.dialogContent = URLDecoder.decode(msg.dialogContent, "UTF-8");
                }
            } catch (Exception e) {

            }
        }
        return msg;
    }

    private void showNotification(Context context, int notificationId, Notification notification, PushMessage pushMessage, JSONObject json,
                      boolean allMsgBox) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an existing notificationId replaces the earlier notification that has that
        // id.
        notificationManager.notify(notificationId, notification);
        // After posting, the request is recorded, the raw JSON goes to PushEventTracker and an
        // analytics event is reported. allMsgBox also forwards the message to the box.
        MessageRecorder.getInstance(this.context).record(pushMessage.requestId);
        PushEventTracker.getInstance().track(pushMessage.requestId, json);
        // 埋点上报
        PushManager.getInstance(this.context).recordAnalyticsData(AnalyticsEvents.createEvent(pushMessage.sequenceType, pushMessage.sequence, pushMessage.requestId,
                String.valueOf(pushMessage.status),
                2,
                1,
                pushMessage.syt));
        // 到消息中心
        if (allMsgBox) {
            sendToMsgBox(notificationId, pushMessage, json);
        }
    }

    private void sendToMsgBox(int pushId, PushMessage pushMessage, JSONObject json) {
        try {
            // The pushId is added to the caller's own JSON object, so the broadcast payload and
            // any later use of that object carry msgbox_push_id.
            json.put("msgbox_push_id", pushId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String pushMsg = json.toString();
        PushLog.debug("msgbox msg:" + pushMsg);
        // 发送广播
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent msgboxIntent = new Intent("com.elbebex.wifilocating.push.action.MSGBOX");
        msgboxIntent.setPackage(context.getPackageName());
        msgboxIntent.putExtra("push_msg", pushMsg);
        localBroadcastManager.sendBroadcast(msgboxIntent);
        MessageRecorder.getInstance(context).record(pushMessage.requestId);
    }

    /**
     * Holds the parsed fields. Numeric codes are compared in handleMessage and buildContentIntent,
     * and any field absent from the JSON keeps its default.
     */
    private static final class PushMessage {
        public String sequence;// 请求次序
        public String sequenceType;// 请求批次
        public String requestId;// 请求ID
        public int showType;// 通知栏样式
        public String icon;// 图标
        public String title;// 标题
        public String content;// 文字
        public String imageUrl;// 展示图
        public int actionType;// 行为类型
        public int browser;// 运行方式
        public String url;// H5地址
        public String packageName;// 应用包名
        public String action;// ACTION
        public String downloadUrl;// 下载地址
        public int afterAction;// 安装后行为
        public int confirm;// 确认安装
        public String appName;// 应用名称
        public String dialogTitle;// 对话框标题
        public String dialogContent;// 对话框内容
        public String dialogIcon;// 对话框ICON
        // 是否要透传数据
        public int transfer;// 透传数据
        public String transferContent;// 透传内容
        // 展示时机
        public int condition;// 触发条件
        // 网络类型
        public int netMode;// 网络类型
        // 提示方式
        public int notifyMode;// 声音 、震动
        // 消息展示位置
        public int[] positions;
        public int status;// 状态
        public int syt;// syt
    }

    /**
     * Captures everything showNotification needs so it can run later from NetworkScreenMonitor's
     * screen-on queue. Recording and analytics happen only when it runs.
     */
    private final class DelayedNotification implements Runnable {

        private Context context;
        private Notification notification;
        private int notificationId;
        private boolean showInMsgBox;
        private PushMessage message;
        private JSONObject json;

        public DelayedNotification(Context context, int notificationId, Notification notification,
                                   PushMessage message, JSONObject json, boolean allowMsgBox) {
            this.context = context;
            this.notification = notification;
            this.notificationId = notificationId;
            this.message = message;
            this.json = json;
            this.showInMsgBox = allowMsgBox;
        }

        @Override
        public void run() {
            NotificationHandler.this.showNotification(context, notificationId, notification, message, json, showInMsgBox);
        }
    }
}
