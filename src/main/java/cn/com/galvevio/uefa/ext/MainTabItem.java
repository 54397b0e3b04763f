/*
 * Value holder for one bottom-navigation entry: the constructor stores the tab id, title,
 * background resource and content intent, and the getters only return them.
 */
package cn.com.galvevio.uefa.ext;

import android.content.Intent;

/**
 * 底部导航的一项：tab id、标题、图标、背景和内容 intent
 */
public class MainTabItem {
	private String tabId;
	private String title;
	private int bg;
	private Intent intent;

	public MainTabItem(String tabId, String title, int icon, int bg, Intent intent) {
		this.tabId = tabId;
		this.title = title;
		this.bg = bg;
		this.intent = intent;
	}

	public String getTabId() {
		return tabId;
	}

	public String getTitle() {
		return title;
	}

	public int getBg() {
		return bg;
	}

	public Intent getIntent() {
		return intent;
	}
}
