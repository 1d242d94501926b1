package com.elbebex.feed.ui;

import com.bluefay.common.Logger;
import com.elbebex.core.reddot.RedDotManager;

/**
 * Changes of type DISCOVERY_APPBOX, and any change while the fragment is detached, are ignored
 * beyond the debug log.
 */
final class RedDotListener implements RedDotManager.Listener {
	final WkFeedFragment fragment;

	RedDotListener(final WkFeedFragment owner) {
		fragment = owner;
	}

	@Override
	public void onRedDotChanged(final RedDotManager.RedDotType rdType) {
		Logger.debug("onRedDotChanged", new Object[0]);
		if (fragment.attached && rdType != RedDotManager.RedDotType.DISCOVERY_APPBOX) {
			RedDotManager.RedDotType recommend = RedDotManager.RedDotType.DISCOVERY_RECOMMEND;
		}
	}
}
