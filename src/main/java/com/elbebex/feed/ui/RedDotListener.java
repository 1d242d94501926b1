package com.elbebex.feed.ui;

import com.bluefay.log.Logger;
import com.elbebex.core.manager.RedDotManager;

/**
 * Changes of type DISCOVERY_APPBOX, and any change while the fragment is detached, are ignored
 * beyond the debug log.
 */
final class RedDotListener implements RedDotManager.StateListener {
	final WkFeedFragment fragment;

	RedDotListener(final WkFeedFragment owner) {
		fragment = owner;
	}

	@Override
	public void onRedDotChanged(final RedDotManager.DotType rdType) {
		Logger.debug("onRedDotChanged", new Object[0]);
		if (fragment.attached && rdType != RedDotManager.DotType.DISCOVERY_APPBOX) {
			RedDotManager.DotType recommend = RedDotManager.DotType.DISCOVERY_RECOMMEND;
			fragment.updatePanel();
		}
	}
}
