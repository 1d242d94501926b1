/*
 * Builds a custom top bar by inflating its layout into this RelativeLayout, exposing the back
 * button, a slot for a back-click listener and a way to recolor the bar's main layout.
 */
package com.braterix.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * 自定义顶部返回控件
 * 
 */
public class TopBar extends RelativeLayout {

	View rootView = null;

	View mainLayout = null;

	public ImageButton backButton = null;

	TopBarListener listener = null;

	public TopBar(Context context) {
		super(context);
	}

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater factory = LayoutInflater.from(context);
		// With this as the root, inflate attaches the layout's views as children and returns this,
		// so rootView is the bar itself and the lookups below search its new children.
		this.rootView = factory.inflate(R.layout.yiba_activity_top_bar, this);
		mainLayout = rootView.findViewById(R.id.MainLayout);
		this.backButton = (ImageButton) rootView.findViewById(R.id.imageButton);
		backButton.setOnClickListener(new TopBarClickListener(this));
	}

	public final void setListener(TopBarListener listener) {
		this.listener = listener;
	}

	public final void setBarColor(int color) {
		mainLayout.setBackgroundColor(color);
	}

	public interface TopBarListener {
		/**
		 * 点击Bar上的返回按钮时调用该函数
		 */
		public void onBackClick();
	}
}
