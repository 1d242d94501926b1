package com.braterix.sdk;

import android.view.View;

final class TopBarClickListener implements View.OnClickListener {
	final TopBar topBar;

	TopBarClickListener(TopBar topBar) {
		this.topBar = topBar;
	}

	public final void onClick(View view) {
		if (this.topBar.listener != null)
			this.topBar.listener.onBackClick();
	}
}
