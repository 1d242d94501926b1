package com.elbebex.wifilocating.push.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.elbebex.wifilocating.push.R;
import com.elbebex.wifilocating.push.codec.UrlFileNames;
import com.elbebex.wifilocating.push.util.NetworkUtils;
import com.elbebex.wifilocating.push.util.PushLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the app a push names (down_url) into the app's files, asking first when need_tips is set,
 * then opens the installer.
 */
public class DownloadService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("down_url"))) {
            stopSelf(startId);
        } else if (intent.getBooleanExtra("need_tips", false)) {
            ask(intent, startId);
        } else {
            download(intent.getStringExtra("down_url"), startId);
        }
        return START_NOT_STICKY;
    }

    private void ask(final Intent intent, final int startId) {
        final Dialog dialog = new Dialog(this, R.style.Lt_Dlg_Translucent_NoTitle);
        dialog.setContentView(R.layout.push_sdk_alert_dialog);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        String title = intent.getStringExtra("dialog_title");
        String content = intent.getStringExtra("dialog_content");
        String appName = intent.getStringExtra("app_name");
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title)
                ? getString(R.string.push_dlg_title_download) : title);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(TextUtils.isEmpty(content)
                ? getString(R.string.push_dlg_conent_download, appName == null ? "" : appName) : content);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            dialog.dismiss();
            download(intent.getStringExtra("down_url"), startId);
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            stopSelf(startId);
        });
        dialog.show();
    }

    private void download(final String url, final int startId) {
        final File file = new File(new File(getFilesDir(), "push"), UrlFileNames.toFileName(url) + ".apk");
        new Thread(() -> {
            InputStream in = null;
            OutputStream out = null;
            boolean done = false;
            try {
                file.getParentFile().mkdirs();
                in = new URL(url).openStream();
                out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                for (int len; (len = in.read(buf)) > 0; ) {
                    out.write(buf, 0, len);
                }
                done = true;
            } catch (Exception e) {
                PushLog.logException(e);
            } finally {
                NetworkUtils.closeQuietly(in);
                NetworkUtils.closeQuietly(out);
            }
            final boolean downloaded = done;
            handler.post(() -> {
                if (downloaded) {
                    install(file);
                } else {
                    file.delete();
                }
                stopSelf(startId);
            });
        }, "push_download").start();
    }

    private void install(File file) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".push.files", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
