package com.elbebex.browser;

import android.content.Context;
import android.content.Intent;

/*
 * 文件选择器: 打开系统的选择界面, 选取一种类型的文件
 */
public class FileChooser
{
    private final Context context;
    private final String title;
    private final String mime;

    public FileChooser(Context context, String title, String mime)
    {
        this.context = context;
        this.title = title;
        this.mime = mime;
    }

    public void show()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mime);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
