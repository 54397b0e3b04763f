/*
 * Live-match list screen that shows the list cached in the local database first and falls back to
 * the server when the cache is empty. Background work, both the database thread and the AsyncTask
 * fetch, posts Handler messages, and the main-thread handler clears, fills or redraws the list and
 * footer. The shared liveList is the adapter's data, and page counts delivered batches: 1 before
 * any data, 2 after the first. A pull-down refresh fetches page one again, replacing both the rows
 * and the cached JSON. Tapping a row opens live play, a replay screen or nothing, depending on
 * match status and which URLs are http.
 */
package cn.com.galvevio.uefa.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.uefa.adapter.LiveAdapter;
import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.client.Constants;
import cn.com.galvevio.uefa.client.DBIndex;
import cn.com.galvevio.uefa.client.LiveItem;
import cn.com.galvevio.uefa.client.LiveParser;
import cn.com.galvevio.uefa.db.DBManager;
import cn.com.galvevio.uefa.db.TableListItem;
import cn.com.galvevio.uefa.ext.LoadMoreListView;
import cn.com.galvevio.uefa.ext.PullDownView;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LiveActivity extends ListActivity implements PullDownView.UpdateHandle {
	/**
	 * Message codes for the main-thread handler; each one is matched in initHandler's switch.
	 */
	private final static int Handler_Index_Prepare=0;
	private final static int Handler_Index_Update=2;
	private final static int Handler_Index_ClearList=3;
	private final static int Handler_Index_DbToLoadList=4;
	private final static int Handler_Index_PicDownloadFinish=5;
	
	
	private PullDownView pullDownView;
	private Handler handler;
	private LayoutInflater mInflater;
	private LoadMoreListView listView;
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Shared with LiveAdapter, and only changed on the main thread through handler messages.
	 */
	private List<LiveItem> liveList=new ArrayList<LiveItem>();
	private ExecutorService executorService;
	private LiveAdapter liveAdapter;
private LoadLiveListFromDB loadLiveListFromDB;
	
	/**
	 * Counts delivered batches starting at 1: updateListView adds one per non-null list, and a
	 * refresh or an empty cache resets it to 1, so after the first batch it is 2.
	 */
	private int page=1;
	private View view_Footer;
	private TextView tv_Footer_NextPage;
	private TextView tv_Footer_Notice;
	private View view_Footer_progressBar;
	
	LoadMoreListView.OnLoadMoreListener onLoadMoreListener=new LoadMoreListView.OnLoadMoreListener() {
		
		@Override
		public void onLoadMore() {
		}
	};
	LoadMoreListView.OnRefreshListener onRefreshListener=new LoadMoreListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			refresh();
		}
		
		@Override
		public void onLoad() {
			
		}
		
		@Override
		public void displayLoadState() {
			
		}
		
		@Override
		public void clearRefreshState() {
			// Ends the pull-down header's updating state when the list clears its refresh state.
			pullDownView.endUpdate(null);
		}
		
		@Override
		public void clearLoadState() {
			
		}
		
		@Override
		public void clearAddState() {
			
		}
	};
	AbsListView.OnScrollListener scrollListener=new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The adapter is flagged busy while the list is dragged or flung, and the flag is
			// cleared once scrolling stops.
			switch(scrollState) {  
		    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  
		        
		    	if(liveAdapter !=null)  
		        {  
		    		liveAdapter.setBusy(false);
		         }  
		        break;  
		    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:  
		         
		         if(liveAdapter !=null)  
		                 {  
		        	 liveAdapter.setBusy(true);
		                 }  
		         break;  
		    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:  
		         
		         if(liveAdapter !=null)  
		                 {  
		        	 liveAdapter.setBusy(true);
		         }  
		         break;  
		   }  
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (liveAdapter != null) {
				// Passes the first visible row to the adapter on every scroll callback.
				liveAdapter.setFirstVisibleIndex(firstVisibleItem);
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live);
		
		// Order matters: the handler must exist before any message is sent, initView creates the
		// executor and list used later, the adapter must exist before the Prepare message reaches
		// setBusy, and the database load starts last.
		initHandler();
		initView();
		initListView();
		registerImagesReceiver();
		loadVideoListFromDB();
	}
	
	private void initView() {
		executorService=Executors.newFixedThreadPool(5);
		mInflater=LayoutInflater.from(getApplicationContext());
		pullDownView=(PullDownView)findViewById(R.id.live_pulldown);
		listView=(LoadMoreListView) getListView();
		listView.setCacheColorHint(0);
		// Pull gestures call back into onUpdate on this activity.
		pullDownView.setUpdateHandle(this);
		listView.setOnLoadMoreListener(onLoadMoreListener);
		listView.setOnRefreshListener(onRefreshListener);
		listView.setOnScrollListener(scrollListener);
		addFooter();
		
	}
	private void initHandler() {
		handler=new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what=msg.what;
				switch (what) {
				case Handler_Index_Prepare:
					// Sent by the database loader before it reads, so the header shows its
					// updating state and the adapter is marked idle.
					pullDownView.update();
					liveAdapter.setBusy(false);
					break;
				case Handler_Index_Update:
					updateListView(msg);
					break;
				case Handler_Index_ClearList:
					clearListView();
					break;
				case Handler_Index_PicDownloadFinish:
					liveAdapter.notifyDataSetChanged();
					break;
				case Handler_Index_DbToLoadList:
					// Sent when the cache held no items: fetch the first page from the server as a
					// plain load, neither load-more nor refresh.
					loadVideoListFromServer(false,false);
					break;
				}
				
			}
		};
	}
	
	private void initListView() {
		liveAdapter=new LiveAdapter(this, liveList);
		getListView().setAdapter(liveAdapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// The footer row sits at position liveList.size(), so the size check keeps taps on
				// it from reaching get().
				if (liveList!=null&&liveList.size()>position) {
					LiveItem liveItem=liveList.get(position);
					int status=liveItem.getStatus();
					String videoUrl=liveItem.getVideoLiveUrl();
					
					// An unfinished match with an http live URL opens live play; a completed match
					// with an http replay URL opens a replay; any other row opens nothing but is
					// still logged as live_play.
					if (URLUtil.isHttpUrl(videoUrl)&&status!=Constants.MatchStatus_Completed) {
						initPlayClass(liveItem);
					}else if(URLUtil.isHttpUrl(liveItem.getVideoUrl())&&status==Constants.MatchStatus_Completed){
						initVideoClass(liveItem);
					}
					LogManager.getInstance(getApplicationContext())
					.writeClientLog("live_play");
				}
			}
    	});
	}
	
	private void initVideoClass(LiveItem liveItem){
		String videoURL=liveItem.getVideoUrl();
		int if_rotate_video=liveItem.getIf_rotate_video();
		// An if_rotate_video of 0 opens the plain video screen by URL; any other value opens the
		// highlights screen with the item attached.
		if (if_rotate_video==0) {
			BaseActivity.showVideoDetailsUI(LiveActivity.this, videoURL);
		}else {
			BaseActivity.showVideoHighLightsUI(LiveActivity.this, videoURL,liveItem);
		}
	}
	
	private void initPlayClass(LiveItem liveItem){
		String android_url=liveItem.getAndroid();
    	String liveroom_url=liveItem.getVideoLiveUrl();
    	Intent intent = new Intent();
    	// The play screen receives both URLs plus the match date and hour as extras.
    	intent.putExtra("android_url",android_url);
    	intent.putExtra("liveroom_url",liveroom_url);
    	intent.putExtra("live_date", liveItem.getDate());
    	intent.putExtra("live_hour", liveItem.getHour());
		intent.setClass(LiveActivity.this,LivePlayActivity.class);
		startActivity(intent);
	}
	
	/** 从服务器加载视频列表 */
	private void loadVideoListFromServer(boolean loadMore,boolean isRefresh){
		// A refresh restarts at page 1, so updateListView clears the old rows and the first batch
		// is cached again.
		if(isRefresh){
			page=1;
		}
		// Only the latest fetch is kept: an earlier task is cancelled, so its result goes to
		// onCancelled instead of onPostExecute.
		if (loadLiveVideoAsyncTask!=null) {
			loadLiveVideoAsyncTask.cancel(true);
		}
		loadLiveVideoAsyncTask=new LoadLiveVideoAsyncTask(page, loadMore, isRefresh);
		loadLiveVideoAsyncTask.execute();
	}
	private LoadLiveVideoAsyncTask loadLiveVideoAsyncTask;
	private class LoadLiveVideoAsyncTask extends AsyncTask<Void, Integer, LiveParser>{
		private int page=0;
		private boolean isRefresh=false;
		private boolean isNext=false;

		public LoadLiveVideoAsyncTask(int page,boolean isNext,boolean isRefresh) {
			this.page=page;
			this.isRefresh=isRefresh;
			this.isNext=isNext;
		}
		
		@Override
		protected void onCancelled() {
			// A cancelled refresh leaves the header as it is; any other cancelled load ends the
			// load-more state.
			if (isRefresh) {
				
			}else {
				listView.changeToState(LoadMoreListView.STATE_DONE);
				listView.onLoadMoreComplete();
			}
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(LiveParser liveParser) {
			if (isRefresh) {
				
			}else {
				// A load-more run stops the list's load-more indicator whether or not the fetch
				// succeeded.
				if (isNext) {
					listView.onLoadMoreComplete();
				}
				
			}
			if (liveParser==null||isCancelled()) {
				return;
			}
				
			int code=liveParser.getCode();
		
			// Success is already handled in the background. Only a network error is reported, and
			// any failure closes the pull-down header and recomputes the footer.
			if (code==SinaHttpResponse.NetError) {
				SinaUtils.toast(getApplicationContext(), R.string.net_error);
			}
			if (code!=SinaHttpResponse.Success) {
				pullDownView.endUpdate(null);
				listView.changeToState(LoadMoreListView.STATE_DONE);
				changeFooterView();
			}

			
		}
		@Override
		protected LiveParser doInBackground(Void... params) {
			ClientManager cm=ClientManager.getInstance();
			LiveParser liveParser=cm.getLiveList();
			// Runs on the worker thread: only a successful response with a non-null list is cached
			// and posted; failures return the parser so onPostExecute can report them.
			if (liveParser.getCode()==SinaHttpResponse.Success) {
				List<LiveItem> list=liveParser.getList();
				if(list!=null){
					// Only a first-page result overwrites the cached JSON for live_list, so the
					// next launch starts from it.
					if (page<=1) {
						DBManager.getInstance().updateTableListItem(LiveActivity.this.getApplicationContext(), DBIndex.live_list,liveParser.getJson());
					}
					// The fetch time and the isNext/isRefresh flags travel with the list, so the
					// main thread decides whether to replace or append.
					notifyNewsDataChanged(Handler_Index_Update, list, SinaUtils.getCurrentFullTime(),isNext,isRefresh);
					SinaUtils.log(getClass(), "live-list-size="+list.size());
				}
			}
			return liveParser;
		}
		
	}

	

	
	/** 从数据库加载列表数据 */
	private void loadVideoListFromDB() {
		// The list is cleared through the handler first, so old rows vanish before the cached data
		// arrives in a later message.
		sendClearListToHandler();
		if (loadLiveListFromDB==null) {
			loadLiveListFromDB=new LoadLiveListFromDB();
		}else {
			loadLiveListFromDB.interrupt();
		}
		executorService.execute(loadLiveListFromDB);
	}
	private void sendClearListToHandler() {
		handler.sendEmptyMessage(Handler_Index_ClearList);
	}
	private class LoadLiveListFromDB extends Thread {
		@Override
		public void run() {
			prepareRefresh();
			List<LiveItem> list=null;
			try {
				TableListItem tableListItem = DBManager.getInstance()
						.getTableListItem(LiveActivity.this.getApplicationContext(),DBIndex.live_list);
				if (tableListItem!=null&&tableListItem.getJson()!=null) {
					SinaUtils.log(getClass(), "DB_live_Video-json="+tableListItem.getJson());
					LiveParser listParser=new LiveParser(tableListItem.getJson());
					if (listParser!=null&&listParser.getList()!=null) {
						list=listParser.getList();
					}
					
				}
				// An empty cached list is not posted, as it would raise page before the server
				// fetch below.
				if (list!=null&&list.size()>0) {
					SinaUtils.log(getClass(), "DB_Play_Video-size="+list.size());				
					notifyNewsDataChanged(Handler_Index_Update, list, SinaUtils.getCurrentFullTime(),false,false);
				}
				// When no cached items were found, page is reset to 1 and the handler is asked to
				// start a server fetch; an exception while reading is only logged and fetches
				// nothing.
				if (list==null||list.size()==0) {
					page=1;
					notifyLoadVideoNews(page);
				}
			} catch (Exception e) {
				SinaUtils.log(getClass(), "LoadPlayListFromDB error: "+e.getMessage());
			}
			
			

		}
	}
	
	private void clearListView() {
		// Runs on the main thread; clears the shared list the adapter reads and redraws it empty.
		liveList.clear();
		liveAdapter.notifyDataSetChanged();
	}
	private void notifyNewsDataChanged(int page,List<LiveItem> list,String time,boolean isNext,boolean isRefresh) {
		// Everything except the list goes into the Bundle; the list itself rides in msg.obj by
		// reference.
		Message msg=handler.obtainMessage(Handler_Index_Update);
		msg.arg2=page;
		msg.obj=list;
		Bundle b=new Bundle();
		b.putString("time", time);
		b.putBoolean("isRefresh", isRefresh);
		b.putBoolean("isNext", isNext);
		msg.setData(b);
		handler.sendMessage(msg);
	}
	/** 从服务器加载新闻列表*/
	private void notifyLoadVideoNews(int page) {
		Message msg=handler.obtainMessage(Handler_Index_DbToLoadList);
		msg.arg2=page;
		handler.sendMessage(msg);
	}
	
	private void updateListView(Message msg) {
		boolean isNext=msg.getData().getBoolean("isNext");
		boolean isRefresh=msg.getData().getBoolean("isRefresh");
		// A plain load (neither load-more nor refresh) replaces the list and load-more appends,
		// while a refresh clears only when a list actually arrived, so a refresh with no data
		// keeps the old rows.
		if (!isNext&&!isRefresh) {
			liveList.clear();
		}
		
		if (msg.obj!=null) {
			if (isRefresh) {
				liveList.clear();
			}
			List<LiveItem> list=(List<LiveItem>)msg.obj;
			liveList.addAll(list);
			// Example: page 1 and a cached list is posted, so page becomes 2, the page <= 2 branch
			// below runs, and the header is stamped with the fetch time.
			page++;
		}
		// Only the first batch (page 2 after the increment, or a message without a list) stamps
		// the header time; the list returns to the done state either way.
		if (page<=2) {
			String time=msg.getData().getString("time");
			
			if (liveList.size()>0&&time!=null) {
				pullDownView.setUpdateDate(time);
				listView.changeToState(LoadMoreListView.STATE_DONE);
			}else {
				listView.changeToState(LoadMoreListView.STATE_DONE);
			}
		}
		// The adapter receives the whole list again, then the footer is recomputed from its size.
		liveAdapter.updateData(liveList);
		changeFooterView();
	}
	private void prepareRefresh(){
		handler.sendEmptyMessage(Handler_Index_Prepare);
	}
	
	private void addFooter() {
		view_Footer=mInflater.inflate(R.layout.footer_view,null);
		tv_Footer_NextPage=(TextView)view_Footer.findViewById(R.id.FooterView_TextView_NextPage);
		tv_Footer_Notice=(TextView)view_Footer.findViewById(R.id.FooterView_TextView_Notice);
		view_Footer_progressBar=view_Footer.findViewById(R.id.FooterView_TextProgressBar);
		getListView().addFooterView(view_Footer);
		// The footer starts fully hidden until the first load decides whether the no-data notice
		// is needed.
		changeFooterView(View.GONE,View.GONE, View.GONE, R.string.no_data);
	}
	private void nextPage(){
		changeFooterView(View.VISIBLE,View.GONE, View.GONE, R.string.no_data);
		loadVideoListFromServer(true,false);
	}
	protected void refresh(){
		
		loadVideoListFromServer(false,true);
		
	}
	
	private void changeFooterView(int visibility_ProgressBar,int visibility_NextPage,int visibility_Notice,int noticeResid) {
		// Does nothing until addFooter has inflated the footer; after that it sets all three parts
		// and the notice text.
		if (view_Footer!=null) {
			view_Footer_progressBar.setVisibility(visibility_ProgressBar);
			tv_Footer_NextPage.setVisibility(visibility_NextPage);
			tv_Footer_Notice.setVisibility(visibility_Notice);
			tv_Footer_Notice.setText(noticeResid);
		}

	}
	private void changeFooterView() {
		// The notice with the no_data text is shown only when the list is empty; otherwise all
		// parts are hidden.
		if (liveList.size()>0) {
			changeFooterView(View.GONE,View.GONE, View.GONE, R.string.no_data);
		}else {
			changeFooterView(View.GONE,View.GONE, View.VISIBLE, R.string.no_data);
		}
		
	}
	
	
	private void registerImagesReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Listens for broadcasts whose action is this class's full name.
		intentFilter.addAction(getClass().getName());
		mBroadcastReceiver = new BroadcastReceiver() {
			String action = null;
			String model = null;
			@Override
			public void onReceive(Context context, Intent intent) {
				action = intent.getAction();
				 
				if (action != null) {
					int progressBarState = intent.getIntExtra("progressBarState", 0);
					
					// 100: 图片下载完成
					if (progressBarState == 100) {
						String fileName=intent.getStringExtra("filename");
				    	// Only a finished download that names a file queues a redraw of the
				    	// adapter.
				    	if(fileName!=null){
				        	Message msg=handler.obtainMessage(Handler_Index_PicDownloadFinish);		        	
				        	handler.sendMessage(msg);
				    	}
				        SinaUtils.log(VideoActivity.class, "BroadcastReceiver-fileName_over="+intent.getStringExtra("filename"));
					}
				}
			}
		};
		this.registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered, any running fetch is cancelled, and the executor stops
		// taking new work; a database read already running is not waited for.
		if (mBroadcastReceiver != null) {
			this.unregisterReceiver(mBroadcastReceiver);
		}
		if(loadLiveVideoAsyncTask!=null){
			loadLiveVideoAsyncTask.cancel(true);
		}
		executorService.shutdown();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onUpdate() {		
		// Called by PullDownView on a pull; puts the list into its refresh state.
		listView.changeToState(LoadMoreListView.STATE_REFRESH);
	}
}
