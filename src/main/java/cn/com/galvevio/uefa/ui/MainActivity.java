/*
 * Main screen with four tabs; the TabHostActivity hooks read tab ids, titles, backgrounds and
 * intents from mItems, so they depend on prepare having filled it. Launch and new intents go
 * through the handler as message 1 to processIntent, which can open a live match's details or
 * switch to the live tab. onCreate also sets up the file and account managers, logs the network
 * type and starts an update check.
 */
package cn.com.galvevio.uefa.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.uefa.ext.MainTabItem;
import cn.com.galvevio.uefa.ext.TabHostActivity;
import cn.com.galvevio.update.UpdateAsyncTask;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.Weibo2Manager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends TabHostActivity {

	// intent数据
	private int actionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tab 0 is the video tab in the order prepare builds.
		setCurrentTab(0);// 默认显示tab

		initHandler();
		// Sent as a message, so processIntent runs on a later loop pass, after onCreate has
		// returned.
		sendIntentToHandler(getIntent());

		initManagers();
		checkUpdate();
	}

	private void initManagers() {
		SinaFileManager.getInstance().init(getApplicationContext());
		Weibo2Manager.getInstance().initAccount(getApplicationContext());

		String nettype = SinaUtils.getNetWorkType(getApplicationContext());
		LogManager.getInstance(getApplicationContext()).writeClientLog(nettype);
	}

	/**
	 * 检测新版本
	 */
	private void checkUpdate() {
		new UpdateAsyncTask(MainActivity.this, true).execute();
	}

	private Handler mHandler = null;

	private void initHandler() {
		// Created on the UI thread, so processIntent and any tab switch run there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:// 处理intent
					processIntent(msg);
					break;
				}
			}
		};
	}

	private List<MainTabItem> mItems = null;

	@Override
	protected void prepare() {
		MainTabItem play = new MainTabItem("navi_video", "点播", R.drawable.main_tab_video, R.drawable.main_tab_video_selector, new Intent(this, VideoActivity.class));

		MainTabItem live = new MainTabItem("navi_live", "直播", R.drawable.main_tab_live, R.drawable.main_tab_live_selector, new Intent(this, LiveActivity.class));

		MainTabItem match = new MainTabItem("navi_match", "赛程", R.drawable.main_tab_match, R.drawable.main_tab_match_selector, new Intent(this, MatchActivity.class));

		MainTabItem setup = new MainTabItem("navi_setup", "设置", R.drawable.main_tab_setting, R.drawable.main_tab_setup_selector, new Intent(this, SetupActivity.class));

		// The order of adding sets the tab positions: 0 video, 1 live, 2 match, 3 setup;
		// processIntent relies on live being 1.
		mItems = new ArrayList<MainTabItem>();
		mItems.add(play);
		mItems.add(live);
		mItems.add(match);
		mItems.add(setup);

		setTabChangedListener();
	}

	@Override
	protected void setTabItemTextView(TextView textView, int position) {
		// position indexes mItems directly, so it must be below getTabItemCount.
		textView.setBackgroundResource(mItems.get(position).getBg());
		textView.setText(mItems.get(position).getTitle());
	}

	@Override
	protected String getTabItemId(int position) {
		return mItems.get(position).getTabId();
	}

	@Override
	protected Intent getTabItemIntent(int position) {
		return mItems.get(position).getIntent();
	}

	@Override
	protected int getTabItemCount() {
		return mItems.size();
	}

	@Override
	protected View getTop() {
		return null;
	}

	private void setTabChangedListener() {
		TabHost mTabHost = getTabHost();
		TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// The tab id, such as "navi_live", is written to the client log on every switch.
				LogManager.getInstance(getApplicationContext()).writeClientLog(tabId); // 客户端统计
			}
		};
		mTabHost.setOnTabChangedListener(listener);
	}

	private void processIntent(Message msg) {
		Intent intent = null;
		// A message with no intent falls back to the activity's own intent.
		if (msg.obj != null) {
			intent = (Intent) msg.obj;
		}
		if (intent == null) {
			intent = getIntent();
		}
		// 获取intent数据
		// 1：默认首页，2：直播列表/直播详情
		actionType = intent.getIntExtra("ActionType", 1);
		// vid defaults to 0; with ActionType 2, a positive vid such as 123 opens details for
		// "123", a negative one switches to the live tab, and 0 does nothing.
		long vid = intent.getLongExtra("vid", 0);
		if (actionType == 2) {
			SinaUtils.log(MainActivity.class, "processIntent()-----actionType=" + actionType);
			if (vid > 0) {
				// 进入节目详情
				BaseActivity.showLiveDetailsUI(this, vid + "");
			}else{
				if(vid < 0){
					setCurrentTab(1);
				}
			}
		} 
	}

	private void sendIntentToHandler(Intent intent) {
		Message msg = mHandler.obtainMessage(1);
		msg.obj = intent;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent is routed the same way as the launch intent.
		sendIntentToHandler(intent);
	}
}
