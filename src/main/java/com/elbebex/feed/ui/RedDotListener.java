/*
 * Refreshes the fragment's panel when a red-dot state changes, but only while the fragment is
 * attached and only for dot types other than DISCOVERY_APPBOX.
 */
package com.elbebex.feed.ui;

import com.bluefay.log.Logger;
import com.elbebex.core.manager.RedDotManager;

final class RedDotListener implements RedDotManager.StateListener {
	final WkFeedFragment fragment;

	RedDotListener(final WkFeedFragment owner) {
		fragment = owner;
	}

	@Override
	public void onRedDotChanged(final RedDotManager.DotType type) {
		Logger.debug("onRedDotChanged");
		if (fragment.attached && type != RedDotManager.DotType.DISCOVERY_APPBOX) {
			fragment.updatePanel();
		}
	}
}
