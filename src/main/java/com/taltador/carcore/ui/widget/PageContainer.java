/*
 * A static field holds one message badge view so any code can set or query its count; every call
 * does nothing until setMsgBadge supplies a badge.
 */
package com.taltador.carcore.ui.widget;

import com.talvotra.android.widget.BadgeView;

public class PageContainer {

	private static BadgeView msgBadge;
	
	
	public static BadgeView getMsgBadge() {
		return msgBadge;
	}

	public static void setMsgBadge(BadgeView newsBadge) {
		PageContainer.msgBadge = newsBadge;
	}

	public static boolean isShowMsgBadgeBadge() {
		return (msgBadge == null) ? false : msgBadge.isShown();
	}
	
	/**
	 * 设置消息数
	 * @param count
	 */
	public static void setMsgBadgeCount(int count) {
		if (msgBadge != null) {
			if (count > 0) {
				msgBadge.setText(Integer.toString(count));
				msgBadge.show();
			} else {
				msgBadge.hide();
			}
		}
	}

	
}
