/*
 * Template for a tabbed screen. onCreate sets R.layout.main, then calls prepare, adds the optional
 * top view and builds one tab for each index from 0 to getTabItemCount()-1 from the subclass's id,
 * indicator text and intent. prepare runs before any of the other abstract methods, so a subclass
 * can set up there the data that the tab methods read.
 */
package cn.com.galvevio.uefa.ext;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.galvevio.uefa.ui.R;

/**
 * 底部导航的 TabActivity：显示 R.layout.main，由子类给出每个 tab 的 id、内容和指示器文字
 */
public abstract class TabHostActivity extends TabActivity {

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mTabHost = getTabHost();

		prepare();
		initTop();
		initTabSpec();
	}

	private void initTop() {
		View top = getTop();
		// A null top view leaves tab_top untouched.
		if (top != null) {
			FrameLayout topLayout = (FrameLayout) findViewById(R.id.tab_top);
			topLayout.addView(top);
			topLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initTabSpec() {
		LayoutInflater inflater = LayoutInflater.from(this);
		int count = getTabItemCount();
		for (int i = 0; i < count; i++) {
			// Each tab gets its own newly inflated indicator view, inflated without a parent
			// because the TabHost attaches it.
			View tabItem = inflater.inflate(R.layout.main_tab_item, null);
			TextView tv_TabItem = (TextView) tabItem.findViewById(R.id.tab_item_tv);
			setTabItemTextView(tv_TabItem, i);

			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getTabItemId(i));
			tabSpec.setIndicator(tabItem);
			tabSpec.setContent(getTabItemIntent(i));
			mTabHost.addTab(tabSpec);
		}
	}

	protected void setCurrentTab(int index) {
		mTabHost.setCurrentTab(index);
	}

	/** 在添加 tab 之前调用 */
	protected abstract void prepare();

	/** 顶部的view，null 表示没有 */
	protected abstract View getTop();

	protected abstract int getTabItemCount();

	protected abstract void setTabItemTextView(TextView textView, int position);

	protected abstract String getTabItemId(int position);

	protected abstract Intent getTabItemIntent(int position);
}
