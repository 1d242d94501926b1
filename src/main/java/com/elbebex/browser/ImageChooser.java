package com.elbebex.browser;

import android.content.Context;

/*
 * 图片文件选择器
 */
public final class ImageChooser extends FileChooser
{
	public ImageChooser(Context context, String title)
	{
		super(context, title, "image/*");
	}
}
