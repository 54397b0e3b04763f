/*
 * Shows a list of video highlights fetched from a URL given in the launching intent, titled with
 * the match score when a ScheduleItem is passed. MyLoadAsyncTask does the fetch: from its worker
 * thread it posts message 2 to show the progress bar, then fills videoList, and finally posts
 * message 3 to hide the bar. A broadcast receiver listening for this class's name posts message 1
 * when an image download reports completion, so the adapter redraws. MyHandler runs all three
 * message codes on the main thread. Loading starts from onResume only while the list is empty, and
 * is cancelled in onPause and onDestroy.
 */
package cn.com.galvevio.uefa.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.uefa.adapter.VideoHighLightsAdapter;
import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.client.ScheduleItem;
import cn.com.galvevio.uefa.client.VideoItem;
import cn.com.galvevio.uefa.client.VideoParser;
import cn.com.galvevio.uefa.ext.MyLeftRightGestureListener;
import cn.com.galvevio.utils.SinaUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoHighLightsActivity extends BaseListActivity {
	
	private String url = null;
	
	private Button bt_Return = null;
	private TextView tv_Title = null;
	private ProgressBar progressBar = null;
	private ImageView iv_Refresh = null;
	
	private MyHandler mHandler = null;
	
	/**
	 * The adapter holds this same list instance, so it must be cleared and refilled in place,
	 * never reassigned; notifyDataSetChanged then redraws from it.
	 */
	private List<VideoItem> videoList = new ArrayList<VideoItem>();
	private VideoHighLightsAdapter mAdapter = null;
	private MyLoadAsyncTask myLoadAsyncTask = null;
	
	private ScheduleItem scheduleItem = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExit_App(false);
		// The order matters: initView loads the layout that setAdapter and initListeners need, and
		// initHandler must run before registerImagesReceiver because the receiver posts to
		// mHandler.
		initView();
		setAdapter();
		initHandler();
		initListeners();
		registerImagesReceiver();
		// Runs last in onCreate, so url is set before onResume first calls refresh.
		getDataFromIntent();
	}
	
	private void getDataFromIntent(){
		// When the extra is missing, url stays null and loadVideoHightLightsList does nothing, so
		// the list stays empty.
		this.url = getIntent().getStringExtra("VideoURL");
		Serializable obj = getIntent().getSerializableExtra("ScheduleItem");
		if(obj != null && obj instanceof ScheduleItem){
			this.scheduleItem = (ScheduleItem)obj;
			setDetails();
		}else{
			tv_Title.setText("视频集锦");
		}
		SinaUtils.log(getClass(),"url=" + url);
	}
	
	private void setDetails(){
		// Builds the title from the two teams and scores, for example team1 "A", scores 2 and 1,
		// team2 "B" gives "A 2-1 B".
		tv_Title.setText(scheduleItem.getTeam1() + " " + scheduleItem.getScore1() + "-"
				+ scheduleItem.getScore2() + " " + scheduleItem.getTeam2());
	}
	
	private void initView(){
		setContentView(R.layout.video_highlights);
		bt_Return = (Button)findViewById(R.id.VideoHighLights_Return);
		tv_Title = (TextView)findViewById(R.id.VideoHighLights_Title);
		progressBar = (ProgressBar)findViewById(R.id.VideoHighLights_ProgressBar);
		iv_Refresh = (ImageView)findViewById(R.id.VideoHighLights_Refresh);
		
		// A recognised swipe calls lrCallback, where a left swipe finishes the activity;
		// dispatchTouchEvent feeds this detector.
		leftRightDetector = new GestureDetector(getApplicationContext(), new MyLeftRightGestureListener(lrCallback));
	}
	
	private void setAdapter(){
		mAdapter = new VideoHighLightsAdapter(this, videoList);
		getListView().setAdapter(mAdapter);
	}
	
	private void initListeners(){
		View.OnClickListener viewClickListener = new View.OnClickListener() {
			
			public void onClick(View v) {
				int id = v.getId();
				switch(id){
				case R.id.VideoHighLights_Return:
					finish();
					break;
				case R.id.VideoHighLights_Refresh:
					refresh();
					break;
				}
			}
		};
		
		bt_Return.setOnClickListener(viewClickListener);
		iv_Refresh.setOnClickListener(viewClickListener);
		
	}
	
	private void refresh(){
		// Reloads only while nothing is shown, so once items are loaded, resuming or tapping
		// refresh does not fetch again.
		if(videoList.size() == 0)
			loadVideoHightLightsList();
	}
	
	/**
	 * The parameters are View visibility constants, not views; the first one shadows the field,
	 * hence the this. prefix.
	 */
	private void setProgressBar(int progressBar,int refresh){
		this.progressBar.setVisibility(progressBar);
		iv_Refresh.setVisibility(refresh);
	}
	
	private void doPrepare(){
		setProgressBar(View.VISIBLE, View.GONE);
	}
	
	private void doCompleted(){
		// With items loaded, both the bar and the refresh icon are hidden; with an empty list, the
		// refresh icon is shown so the user can retry.
		if(videoList.size() > 0)
			setProgressBar(View.GONE, View.GONE);
		else
			setProgressBar(View.GONE, View.VISIBLE);
	}
	
	private void initHandler(){
		mHandler = new MyHandler(this);
	}
	
	private void downLoadPictureOver(){
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
	
	private void prepareLoading(){
		// Posting through the handler is needed because this is called from doInBackground on a
		// worker thread, and views may only change on the main thread.
		Message msg = mHandler.obtainMessage(2);
		mHandler.sendMessage(msg);
	}
	
	private void loadCompleted(){
		Message msg = mHandler.obtainMessage(3);
		mHandler.sendMessage(msg);
	}
	
	private void loadVideoHightLightsList(){
		// A blank or whitespace-only url skips loading. Any earlier task is cancelled first, and
		// because it is then no longer myLoadAsyncTask, its onCancelled does not hide the bar for
		// the new load.
		if(url != null && !url.trim().equals("")){
			if(myLoadAsyncTask != null)
				myLoadAsyncTask.cancel(true);
			myLoadAsyncTask = new MyLoadAsyncTask(url);
			myLoadAsyncTask.execute();
		}
	}
	
	private void stopLoad(){
		if(myLoadAsyncTask != null)
			myLoadAsyncTask.cancel(true);
	}
	
	private BroadcastReceiver mBroadcastReceiver = null;
	
	private void registerImagesReceiver() {
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts whose action is this class's fully qualified name reach the receiver.
		intentFilter.addAction(getClass().getName());		
		mBroadcastReceiver = new BroadcastReceiver() {
			String action = null;

			@Override
			public void onReceive(Context context, Intent intent) {				
				action = intent.getAction();
				if (action != null) {					
					// A missing state reads as 0; only 100 with a non-null filename triggers a
					// redraw, and any other state is ignored.
					int state = intent.getIntExtra("progressBarState", 0);
					if (state == 100) {
						String fileName = intent.getStringExtra("filename");
						if(fileName != null){
							Message msg = mHandler.obtainMessage(1);
							mHandler.sendMessage(msg);
						}
						SinaUtils.log(VideoHighLightsActivity.class, "BroadcastReceiver-"
								+ "fileName_over="
								+ intent.getStringExtra("filename"));
					}
				}
			}
		};
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private void stopReceiver() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}
	
	private GestureDetector leftRightDetector = null;
	
	MyLeftRightGestureListener.LeftRightGestureListenerCallback lrCallback = new MyLeftRightGestureListener.LeftRightGestureListenerCallback() {

		public void onRight() {
		}

		public void onLeft() {
			VideoHighLightsActivity.this.finish();
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float ex = event.getX();
		float ey = event.getY();
		Rect r = new Rect();
		getListView().getGlobalVisibleRect(r);
		// Only touches strictly inside the list's on-screen bounds go to the swipe detector, and a
		// top of 0 skips it. When the detector consumes the event, it is not passed on to the
		// views.
		if (r.left < ex && ex < r.right && r.top < ey && ey < r.bottom && r.top !=0){
			if (leftRightDetector.onTouchEvent(event))
				return true;
		}
		return super.dispatchTouchEvent(event);
	}
	
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Guards against a position past the end of the list.
		if(videoList.size() > position)
			playVideo(getApplicationContext(),videoList.get(position));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The load is cancelled when the activity leaves the foreground; onResume calls refresh,
		// which restarts it if the list is still empty.
		stopLoad();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLoad();
		// Unregisters the receiver registered in onCreate.
		stopReceiver();
	}

	/**
	 * Static and holding the activity through a WeakReference, so queued messages do not keep a
	 * destroyed activity in memory. Codes: 1 image downloaded, 2 load started, 3 load ended.
	 */
	static class MyHandler extends Handler {
		WeakReference<VideoHighLightsActivity> mActivity;

		MyHandler(VideoHighLightsActivity activity) {
			mActivity = new WeakReference<VideoHighLightsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			VideoHighLightsActivity activity = mActivity.get();
			// the activity may already have been collected
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				activity.downLoadPictureOver();
				break;
			case 2:
				activity.doPrepare();
				break;
			case 3:
				activity.doCompleted();
				break;
			default:
				break;
			}
		};
	}
	
	private class MyLoadAsyncTask extends AsyncTask<Void, Integer, VideoParser>{
		private String url = null;
		
		public MyLoadAsyncTask(String url){
			this.url = url;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled load still reports completion, so the progress bar is hidden and the
			// refresh icon restored, unless a newer load has replaced it and is still running.
			if (myLoadAsyncTask == this)
				loadCompleted();
		}
		
		@Override
		protected void onPostExecute(VideoParser ret) {
			// A null or cancelled result leaves the list untouched, and so does a successful but
			// empty list, which keeps earlier items. NetError shows a toast, and other codes fail
			// silently; in every case loadCompleted still runs.
			if(ret != null && !isCancelled()){
				int code = ret.getCode();
				if(code == SinaHttpResponse.Success){
					List<VideoItem> list = ret.getVideoList();
					if(list != null && !list.isEmpty()){
						videoList.clear();
						videoList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				}
				else if(code == SinaHttpResponse.NetError){
					SinaUtils.toast(
							getApplicationContext(), R.string.net_error);
				}
			}
			loadCompleted();
		}
		
		@Override
		protected VideoParser doInBackground(Void... params) {
			// The bar is shown only once the task is running on its worker thread; ClientManager
			// then does the blocking fetch.
			prepareLoading();
			return ClientManager.getInstance().getVideoHighLights(url);
		}
		
	}
	
}
