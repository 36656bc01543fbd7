package com.neusoft.plugins.shortcutbadger;

import android.content.Context;

/**
 * Sets the count on the app's launcher icon, through me.leolin's ShortcutBadger.
 */
public final class ShortcutBadger {

	private final Context context;

	private ShortcutBadger(Context context) {
		this.context = context;
	}

	public static ShortcutBadger with(Context context) {
		return new ShortcutBadger(context);
	}

	/** Returns false when the launcher takes no badge. */
	public boolean count(int badgeCount) {
		return me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badgeCount);
	}
}
