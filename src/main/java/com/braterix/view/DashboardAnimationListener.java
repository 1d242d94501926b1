/*
 * Passes the end of the pointer rotation on to the owning DashboardView's CompleteListener, if one
 * is set; start and repeat events are ignored.
 */
package com.braterix.view;

import android.view.animation.Animation;

final class DashboardAnimationListener implements Animation.AnimationListener {
	final DashboardView view;

	DashboardAnimationListener(DashboardView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (view.listener != null) {
			view.listener.onComplete();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

}
