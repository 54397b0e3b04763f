/*
 * Shows a list of videos in one of three orders (date, team, hot) with a team picker grid,
 * pull-to-refresh and load-more paging. A load first reads the cached first page for the current
 * order on a pool thread, and asks the server only when nothing is cached. Refreshes, next pages
 * and team logos come from AsyncTasks. Every background result is posted to one main-thread
 * Handler, which alone mutates playList, the adapters and the footer. The shared counter page is
 * reset to 1 on each new order, team or refresh and advanced by one after each posted page.
 */
package cn.com.galvevio.uefa.ui;

import android.app.ListActivity;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.uefa.adapter.PlayAdapter;
import cn.com.galvevio.uefa.adapter.TeamListAdapter;
import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.client.TeamItem;
import cn.com.galvevio.uefa.client.TeamParser;
import cn.com.galvevio.uefa.client.VideoItem;
import cn.com.galvevio.uefa.client.VideoOrder;
import cn.com.galvevio.uefa.client.VideoParser;
import cn.com.galvevio.uefa.db.DBManager;
import cn.com.galvevio.uefa.db.TableListItem;
import cn.com.galvevio.uefa.ext.LoadMoreListView;
import cn.com.galvevio.uefa.ext.MyLeftRightGestureListener;
import cn.com.galvevio.uefa.ext.PullDownView;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Acts as the PullDownView update handle, so the pull header's onUpdate lands here and switches
 * the list into refresh state.
 */
public class VideoActivity extends ListActivity implements PullDownView.UpdateHandle {
	private static final int Handler_Index_Prepare = 0;
	private static final int Handler_Index_Update = 2;
	private static final int Handler_Index_ClearList = 3;
	private static final int Handler_Index_DbToLoadList = 4;
	private static final int Handler_Index_PicDownloadFinish = 5;
	private static final int Handler_Index_TeamList = 6;
	private Handler handler;
	private ExecutorService executorService;
	private LoadMoreListView listView;
	private PullDownView pullDownView;
	private LayoutInflater mInflater;
	private LinearLayout dateLinearLayout, teamLinearLayout, hotLinearLayout, teamSelectionBtn;
	private TextView tv_Footer_Notice, tv_Footer_NextPage;
	private View view_Footer_progressBar;
	private View view_Footer;
	private ImageView date_Image, team_Image, hot_Image, teamLogo;
	private BroadcastReceiver mBroadcastReceiver;
	private VideoOrder playOrder = VideoOrder.date;
	private PlayAdapter playAdapter;
	private List<VideoItem> playList = new ArrayList<VideoItem>();
	/**
	 * Next page number to request. It is reset to 1 before a fresh load and raised in
	 * updateListView each time a non-null page arrives, so after the first page it is 2. A
	 * load-more then requests 2 and leaves it at 3.
	 */
	private int page = 1;
	private GridView teamGrid;
	private TeamListAdapter teamListAdapter;
	private RelativeLayout teamLayout, teamLogo_back;
	/**
	 * Id of the picked team, used both in server requests and in the cache key for the team order;
	 * it stays 0 until a team is clicked.
	 */
	private int teamID = 0;
	private int teamLocation = 0;
	private TextView teamName;
	private List<TeamItem> teamList = new ArrayList<TeamItem>();
	/**
	 * Cache age limit for the team list in milliseconds: 1000 * 60 * 60 = 3,600,000, one hour.
	 */
	private final long Interval_TableList = 1000 * 60 * 60;
	private LoadPlayVideoAsyncTask loadPlayVideoAsyncTask;
	private LoadTeamLogoAsyncTask loadTeamLogoAsynTask;
	private LoadPlayListFromDB loadPlayListFromDB;
	/**
	 * Kept so a newer database load can interrupt the pool thread still running an older one.
	 */
	private Future<?> loadPlayListFromDBFuture;
    private GestureDetector leftRightDetector;
    
	/**
	 * initHandler runs before any load because the loads at the end post to the handler, and the
	 * views and adapter they touch are built in between.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video);
        
		initHandler();
		initView();
		initListView();
        registerImagesReceiver();
		
		// 载入数据
		loadVideoListFromDB();
		loadTeamLogo();
	}
	
    /**
     * Fills the team grid from the cached team list, going to the server only when the cache is
     * missing or older than Interval_TableList. Results reach the grid through
     * notifyTeamListChanged, not through a return value.
     */
    private class LoadTeamLogoAsyncTask extends AsyncTask<Void, Integer, TeamParser> {
    	/**
    	 * Starts true, so a missing cache row or a null JSON leads straight to a server fetch.
    	 */
    	private boolean team_logo_refresh = true;
    	
		@Override
		protected TeamParser doInBackground(Void... values) {
			TeamParser teamParser = null;
			
			// 从数据库读数据
			TableListItem item = DBManager.getInstance().getTableListItem(getApplicationContext(), VideoOrder.team_logo);
			if (item != null && item.getJson() != null) {
				teamParser = new TeamParser(item.getJson());
				List<TeamItem> teamList = teamParser.getTeamList();
				// A fresh cache is posted at once and the server is skipped. A stale one is not
				// shown, so the grid waits for the server copy.
				if (DBManager.getInstance().isNeedUpdate(
						item.getStamp(), Interval_TableList)) {
					team_logo_refresh = true;
				} else {
					team_logo_refresh = false;
					
					// 只有当不需要刷新时才将队标列表内容填写到ui中
					notifyTeamListChanged(teamList);
				}
			}
				
			// On a non-success code or a null list nothing is stored or posted, and the grid keeps
			// whatever it held before.
			if (team_logo_refresh) {
				teamParser = ClientManager.getInstance().getTeamList();
				if (teamParser.getCode() == SinaHttpResponse.Success) {
					List<TeamItem> teamList = teamParser.getTeamList();
					
					if (teamList != null) {
						DBManager.getInstance().updateTableListItem(getApplicationContext(), VideoOrder.team_logo, teamParser.getJson());
						
						notifyTeamListChanged(teamList);
					}
				}
			}
			
			return teamParser;
		}

    }
    
	/**
	 * The order, page and team are copied in at creation, so later changes to the activity's
	 * fields do not alter a request already running.
	 */
	private class LoadPlayVideoAsyncTask extends AsyncTask<Void, Integer, VideoParser> {
		private int page = 0;
		private boolean isRefresh = false;
		private boolean isNext = false;
		private VideoOrder playOrder;
		private int teamID = 0;

		public LoadPlayVideoAsyncTask(VideoOrder playOrder, int page, boolean isNext, boolean isRefresh, int teamID) {
			this.playOrder = playOrder;
			this.page = page;
			this.isRefresh = isRefresh;
			this.isNext = isNext;
			this.teamID = teamID;
		}

		@Override
		protected void onCancelled() {
			// Cancellation comes from a newer request, a newly picked order or team, or
			// onDestroy. Unless this was a pull refresh, the load-more spinner is stopped so the
			// list does not stay busy.
			if (!isRefresh) {
				listView.changeToState(LoadMoreListView.STATE_DONE);
				listView.onLoadMoreComplete();
			}
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(VideoParser playParser) {
			// Only a load-more (isNext without isRefresh) has a load-more footer to close. The
			// close happens even on success, since the rows themselves arrive through the handler.
			if (!isRefresh && isNext){
				listView.onLoadMoreComplete();
			}
			if (playParser != null && !isCancelled()) {

				int code = playParser.getCode();
				
				// Only network errors are reported. On any failure the pull-down header is closed
				// and the footer is recomputed from the rows still held.
				if (code == SinaHttpResponse.NetError) {
					SinaUtils.toast(getApplicationContext(), R.string.net_error);
				}
				if (code != SinaHttpResponse.Success) {
					pullDownView.endUpdate(null);
					listView.changeToState(LoadMoreListView.STATE_DONE);
					changeFooterView();
				}
			}
		}

		/**
		 * Team order requests the picked team's videos; the other orders request by order alone.
		 */
		@Override
		protected VideoParser doInBackground(Void... values) {
			// 请求
			VideoParser playParser;
			if(playOrder == VideoOrder.team){
				playParser = ClientManager.getInstance().getPlayList(this.teamID, playOrder, page);
			}else{
				playParser = ClientManager.getInstance().getPlayList(playOrder, page);
			}
			
			// 解析
			int code = playParser.getCode();
			if (code == SinaHttpResponse.Success) {
				List<VideoItem> playList = playParser.getVideoList();
				// A task cancelled meanwhile belongs to a list that was replaced, so it posts nothing.
				if (playList != null && !isCancelled()) {
					// Only the first page is cached, which is what LoadPlayListFromDB reads back
					// on the next load. Every page is posted with isNext and isRefresh so
					// updateListView knows whether to append or replace.
					if (page <= 1) {
						if(playOrder == VideoOrder.team){
							DBManager.getInstance().updateTeabListItem(getApplicationContext(), playOrder + "" +teamID, playParser.getJson());
						}else{
							DBManager.getInstance().updateTableListItem(getApplicationContext(), playOrder, playParser.getJson());
						}
					}

					// 刷新数据到列表
					notifyNewsDataChanged(2, playList, SinaUtils.getCurrentFullTime(), isNext, isRefresh);
					SinaUtils.log(getClass(), "play-list-size=" + playList.size());
				}
			}
			
			return playParser;
		}

	}
	
	private void initView() {
		executorService = Executors.newFixedThreadPool(5);
		mInflater = LayoutInflater.from(getApplicationContext());
		
		dateLinearLayout = (LinearLayout) findViewById(R.id.date_LinearLayout);
		teamLinearLayout = (LinearLayout) findViewById(R.id.team_LinearLayout);
		hotLinearLayout = (LinearLayout) findViewById(R.id.hot_LinearLayout);
		date_Image = (ImageView) findViewById(R.id.date_Image);
		team_Image = (ImageView) findViewById(R.id.team_Image);
		hot_Image = (ImageView) findViewById(R.id.hot_Image);
		pullDownView = (PullDownView) findViewById(R.id.play_pulldown);
		teamName = (TextView)findViewById(R.id.team_name_TextView);
		teamLogo = (ImageView)findViewById(R.id.team_logo_Img);
		teamLogo_back = (RelativeLayout)findViewById(R.id.team_logo_Img_Layout);
		teamSelectionBtn = (LinearLayout)findViewById(R.id.team_selection_btn_layout);
		teamGrid = (GridView)findViewById(R.id.team_list_gridView);
		teamLayout = (RelativeLayout)findViewById(R.id.team_list_relativeLayout);
		

		listView = (LoadMoreListView) getListView();
		listView.setCacheColorHint(0);
		pullDownView.setUpdateHandle(this);

		listView.setOnLoadMoreListener(onLoadMoreListener);
		listView.setOnRefreshListener(onRefreshListener);
		listView.setOnScrollListener(scrollListener);

		// 滑动
        leftRightDetector = new GestureDetector(getApplicationContext(), 
        		new MyLeftRightGestureListener(lrCallback));
        		
		
		dateLinearLayout.setOnClickListener(clickListener);
		teamLinearLayout.setOnClickListener(clickListener);
		hotLinearLayout.setOnClickListener(clickListener);
		teamSelectionBtn.setOnClickListener(clickListener);
		

		addFooter();
		initTeamSeletView();
	}

	private void initHandler() {
		// A Handler built here, during onCreate, is bound to the main thread. Messages sent from
		// the pool thread or the AsyncTasks are therefore applied on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int index = msg.what;

				switch (index) {
				// Handler_Index_Prepare
				case Handler_Index_Prepare:
					pullDownView.update();
					playAdapter.setBusy(false);
					break;
				// Handler_Index_Update
				case Handler_Index_Update:
					updateListView(msg);
					break;

				case Handler_Index_ClearList:
					clearListView();
					break;
				// Server loads start here rather than on the pool thread, because an AsyncTask has
				// to be executed from the main thread.
				case Handler_Index_DbToLoadList:
					loadVideoListFromServer(false, false);
					break;
				case Handler_Index_PicDownloadFinish:
					playAdapter.notifyDataSetChanged();
					break;
				case Handler_Index_TeamList:
					updateTeamListView(msg);
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void initTeamSeletView(){
		teamListAdapter = new TeamListAdapter(this, getApplicationContext(), teamList);
		teamGrid.setAdapter(teamListAdapter);
		teamGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, 
					View view, int position, long id) {
				// teamID and teamLocation are saved before the reload so the new request and cache
				// key use the clicked team.
				teamID = teamList.get(position).getId();
				teamLocation = position;
				page = 1;// 重新载入从第一页开始
				
				changeVisibility();
				
				// changeVisibility has just hidden the grid and shown the list. Here the team's
				// name and large logo are shown above it.
				if(position >= 0){
					teamName.setText(teamList.get(position).getName_cn());
					SinaFileManager.getInstance().setImageBitmap(getApplicationContext(), 
							teamLogo, 
							teamList.get(position).getLogo_big(), 
							getApplicationContext().getClass().getName(), false);
				}
				
				// 重新加载
				listView.changeToState(LoadMoreListView.STATE_LOADING);
				// Reloads for the newly picked team: cached first page if any, server otherwise.
				loadVideoListFromDB();
			}
		});
	}
	
	private void initListView() {
		playAdapter = new PlayAdapter(this, playList);
		getListView().setAdapter(playAdapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row's position equals playList.size(), so a tap on it fails this
				// check. With 20 videos, the footer at position 20 is ignored.
				if (playList != null && playList.size() > position) {
					LogManager.getInstance(getApplicationContext()).writeClientLog("video_play");
					
					VideoItem playItem = playList.get(position);
					ClientManager.getInstance().playVideo(getApplicationContext(), playItem.getIpad_vid());
				}
			}
		});
	}

	/**
	 * A refresh restarts from page 1. A load-more keeps the current page, which already points one
	 * past the last page received.
	 */
	private void loadVideoListFromServer(boolean isNext, boolean isRefresh) {
		if (isRefresh) {
			page = 1;
		}
		
		// 将之前的请求数据任务停止
		if (loadPlayVideoAsyncTask != null) {
			// The old task is cancelled so its result cannot be posted into the list that replaces
			// it.
			loadPlayVideoAsyncTask.cancel(true);
		}
		
		loadPlayVideoAsyncTask = new LoadPlayVideoAsyncTask(
				playOrder, page, isNext, isRefresh, teamID);
		loadPlayVideoAsyncTask.execute();
	}
	
	/**
	 * The clear is queued on the handler before the new load, so it is applied ahead of any rows
	 * the load posts.
	 */
	private void loadVideoListFromDB(){
		// 载入数据
		sendClearListToHandler();
		// A server load still running belongs to the list being replaced.
		if (loadPlayVideoAsyncTask != null) {
			loadPlayVideoAsyncTask.cancel(true);
		}
		
		// The same Runnable instance is resubmitted for each load. It reads playOrder and teamID
		// when it runs, not when it is submitted.
		if(loadPlayListFromDB == null){
			loadPlayListFromDB = new LoadPlayListFromDB();
		}else{
			// The pool thread running an earlier load is interrupted, and that load posts nothing.
			loadPlayListFromDBFuture.cancel(true);
		}
		
		// The five-thread pool lets a new load start while an interrupted one is still finishing.
		loadPlayListFromDBFuture = executorService.submit(loadPlayListFromDB);
	}
	
	/**
	 * Each call replaces any running team-list task, so switching to team order repeatedly leaves
	 * one fetch at a time.
	 */
	private void loadTeamLogo(){
		// 将之前的请求数据任务停止
		if (loadTeamLogoAsynTask != null) {
			loadTeamLogoAsynTask.cancel(true);
		}
		
		loadTeamLogoAsynTask = new LoadTeamLogoAsyncTask();
		loadTeamLogoAsynTask.execute();
	}

	private void sendClearListToHandler() {
		handler.sendEmptyMessage(Handler_Index_ClearList);
	}
	
	/**
	 * Empties the rows and hides the footer's progress bar and next-page text, leaving the notice
	 * invisible but still taking space.
	 */
	private void clearListView(){
		playList.clear();
		playAdapter.notifyDataSetChanged();
		changeFooterView(View.GONE, View.GONE, View.INVISIBLE, R.string.no_data);
	}

	/**
	 * Safe to call from the background task because the list is only applied on the main thread in
	 * updateTeamListView.
	 */
	private void notifyTeamListChanged(List<TeamItem> list){
		Message msg = handler.obtainMessage(Handler_Index_TeamList);
		msg.obj = list;
		handler.sendMessage(msg);
	}
	
	/**
	 * 最新数据可以用了，通知页面更新
	 * @param page
	 *            page
	 */
	private void notifyNewsDataChanged(int page, List<VideoItem> list, String time, boolean isNext, boolean isRefresh) {
		Message msg = handler.obtainMessage(Handler_Index_Update);
		msg.arg2 = page;
		msg.obj = list;
		Bundle b = new Bundle();
        b.putString("time", time);
        b.putBoolean("isRefresh", isRefresh);
        b.putBoolean("isNext", isNext);
        msg.setData(b);
		handler.sendMessage(msg);
	}
	private void notifyLoadVideoNews(int page){
		Message msg = handler.obtainMessage(Handler_Index_DbToLoadList);
		msg.arg2 = page;
		handler.sendMessage(msg);
	}
	
	/**
	 * The grid adapter shares teamList, so the contents are replaced in place rather than swapping
	 * the reference. A null list leaves the old teams but still refreshes the grid.
	 */
	private void updateTeamListView(Message msg){
		if (msg.obj != null) {
			teamList.clear();
			List<TeamItem> list = (List<TeamItem>) msg.obj;
			teamList.addAll(list);
		}
		teamListAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs on the main thread for every page posted by the server task or the database load, and
	 * decides between replace and append from the bundle flags.
	 */
	private void updateListView(Message msg) {
		boolean isNext = msg.getData().getBoolean("isNext");
        boolean isRefresh = msg.getData().getBoolean("isRefresh");

		// A plain load (from cache or first server page) replaces the list even when obj is null.
		if (!isNext && !isRefresh) {
			playList.clear();
		}
		// A refresh clears only when new rows arrived, so a refresh that posts nothing keeps the
		// old rows.
		if (msg.obj != null) {
			if (isRefresh) {
				playList.clear();
			}
			List<VideoItem> list = (List<VideoItem>) msg.obj;
			playList.addAll(list);
			page++;
		}

		// After a first page page is 2, so this branch covers only first-page results. It stamps
		// the pull header with the fetch time when rows exist, and ends the loading state either
		// way.
		if (page <= 2) {
			String time = msg.getData().getString("time");
			if (playList.size() > 0 && time != null) {
				pullDownView.setUpdateDate(time);
				listView.changeToState(LoadMoreListView.STATE_DONE);
			} else {
				listView.changeToState(LoadMoreListView.STATE_DONE);
			}
		}
		playAdapter.updateData(playList);
		changeFooterView();
	}
	

	/**
	 * Posted from the pool thread at the start of every database load; the handler then starts the
	 * pull-down update and clears the adapter's busy flag.
	 */
	private void prepareRefresh() {
		handler.sendEmptyMessage(Handler_Index_Prepare);
	}

	/**
	 * Called by PullDownView through the UpdateHandle interface when the user pulls.
	 */
	@Override
	public void onUpdate() {
		listView.changeToState(LoadMoreListView.STATE_REFRESH);
	}
	
	/**
	 * For date and hot it always shows the list and hides the grid. In team order each call
	 * toggles between the list with the team header and the team grid, judged by whether the list
	 * is currently hidden.
	 */
	private void changeVisibility(){
		if(playOrder == VideoOrder.date){
			pullDownView.setVisibility(View.VISIBLE);
			teamGrid.setVisibility(View.GONE);
		}else if(playOrder == VideoOrder.hot){
			pullDownView.setVisibility(View.VISIBLE);
			teamGrid.setVisibility(View.GONE);
		}else if(playOrder == VideoOrder.team){
			if(pullDownView.getVisibility() == View.GONE){
				pullDownView.setVisibility(View.VISIBLE);
				teamGrid.setVisibility(View.GONE);
				teamName.setVisibility(View.VISIBLE);
				teamLogo_back.setVisibility(View.VISIBLE);
			}else{
				pullDownView.setVisibility(View.GONE);
				teamGrid.setVisibility(View.VISIBLE);
				teamName.setVisibility(View.GONE);
				teamLogo_back.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * A touch inside the list's on-screen rectangle goes to the swipe detector first. If the
	 * detector reports a swipe, the event is consumed and the list never sees it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		Rect rect = new Rect();
        float x = event.getX();
        float y = event.getY();
        
        // A rectangle whose top is 0 is treated as not laid out, and swipes are not detected then.
        listView.getGlobalVisibleRect(rect);
        if ((rect.left < x) && (x < rect.right)
        		&& (rect.top < y)
        		&& (y < rect.bottom)&& rect.top != 0) {
            if (leftRightDetector.onTouchEvent(event))
            	return true;
        }
		return super.dispatchTouchEvent(event);
	}

	// 滑动方法集合
	MyLeftRightGestureListener.LeftRightGestureListenerCallback lrCallback = 
		new MyLeftRightGestureListener.LeftRightGestureListenerCallback() {

		// Swipes step through the three orders date, team, hot. Right moves forward, left moves
		// back, and a swipe past either end does nothing.
		@Override
		public void onRight() {
			if (playOrder == VideoOrder.date) {
				changePlayOrder(VideoOrder.team);
			} else if (playOrder == VideoOrder.team) {
				changePlayOrder(VideoOrder.hot);
			}
		}

		@Override
		public void onLeft() {
			if (playOrder == VideoOrder.team) {
				changePlayOrder(VideoOrder.date);
			} else if (playOrder == VideoOrder.hot) {
				changePlayOrder(VideoOrder.team);
			}
		}
	};

	// 脚部
	private void addFooter(){
		// The footer is added with all three parts hidden. changeFooterView later picks which part
		// shows once rows arrive.
		view_Footer = mInflater.inflate(R.layout.footer_view, null);
		tv_Footer_NextPage = (TextView)view_Footer.findViewById(R.id.FooterView_TextView_NextPage);
		tv_Footer_Notice = (TextView)view_Footer.findViewById(R.id.FooterView_TextView_Notice);
		view_Footer_progressBar = view_Footer.findViewById(R.id.FooterView_TextProgressBar);
		
		getListView().addFooterView(view_Footer);
		changeFooterView(View.GONE, View.GONE, View.GONE, R.string.no_data);
	}
	
	// 事件集合
	private View.OnClickListener clickListener = new View.OnClickListener() {

		// Each tab switches the order and writes a client log entry. The team selection button
		// only toggles between the grid and the list.
		@Override
		public void onClick(View view) {
			int id = view.getId();

			switch (id) {
			case R.id.date_LinearLayout:
				changePlayOrder(VideoOrder.date);
				LogManager.getInstance(getApplicationContext()).writeClientLog("video_navi_date");
				break;
				
			case R.id.team_LinearLayout:
				changePlayOrder(VideoOrder.team);
				LogManager.getInstance(getApplicationContext()).writeClientLog("video_navi_team");
				break;
				
			case R.id.hot_LinearLayout:
				changePlayOrder(VideoOrder.hot);
				LogManager.getInstance(getApplicationContext()).writeClientLog("video_navi_hot");
				break;
			case R.id.team_selection_btn_layout:
				changeVisibility();
				break;
			default:
				break;
			}
		}
	};
	
	// 切换数据集合
	protected void changePlayOrder(VideoOrder changeOrder) {
		// Choosing the order already shown does nothing, so no reload and no log-free reset
		// happen.
		if (playOrder != changeOrder) {
			if(playAdapter != null){
				playAdapter.setOrder(changeOrder);
			}
			page = 1;

			playOrder = changeOrder;
			if (playOrder == VideoOrder.date) {
				date_Image.setVisibility(View.VISIBLE);
				team_Image.setVisibility(View.GONE);
				hot_Image.setVisibility(View.GONE);
				changeVisibility();
				teamLayout.setVisibility(View.GONE);
				pullDownView.setVisibility(View.VISIBLE);
			} else if (playOrder == VideoOrder.hot) {
				date_Image.setVisibility(View.GONE);
				team_Image.setVisibility(View.GONE);
				hot_Image.setVisibility(View.VISIBLE);
				teamLayout.setVisibility(View.GONE);
				changeVisibility();
				pullDownView.setVisibility(View.VISIBLE);
			} else if (playOrder == VideoOrder.team) {
				date_Image.setVisibility(View.GONE);
				team_Image.setVisibility(View.VISIBLE);
				hot_Image.setVisibility(View.GONE);
				// Team order opens on the grid with the list, team name and logo hidden until a
				// team is picked.
				teamLayout.setVisibility(View.VISIBLE);
				pullDownView.setVisibility(View.GONE);
				teamGrid.setVisibility(View.VISIBLE);
				teamName.setVisibility(View.GONE);
				teamLogo_back.setVisibility(View.GONE);
				
				// The team list is refreshed on each switch to team order, and the name of the
				// last picked team, by its saved position, is shown again.
				loadTeamLogo();
				if(teamList != null && !teamList.isEmpty()){
					teamName.setText(teamList.get(teamLocation).getName_cn());
				}
			}
			
			// Every order change reloads from page 1 of the new order's cache, whether or not a
			// team has been picked yet.
			listView.changeToState(LoadMoreListView.STATE_LOADING);
			loadVideoListFromDB();
		}
	}
	
	// 下一页
	private void nextPage(){
		// Shows only the footer's progress bar while the next page is fetched.
		changeFooterView(View.VISIBLE, View.GONE, View.GONE, R.string.no_data);
		loadVideoListFromServer(true, false);
	}
	
	// 刷新页面
	protected void refresh(){
		// Refresh resets page to 1 and replaces the rows once the server answers.
		loadVideoListFromServer(false, true);
	}
	
	/**
	 * Sets the visibility of the footer's progress bar, next-page text and notice, and the notice
	 * text, in that order. It does nothing before addFooter has created the footer.
	 */
	private void changeFooterView(int progressBar, int nextPage, int notice, int text){
		if(view_Footer != null){
			view_Footer_progressBar.setVisibility(progressBar);
			tv_Footer_NextPage.setVisibility(nextPage);
			tv_Footer_Notice.setVisibility(notice);
			tv_Footer_Notice.setText(text);
		}
	}
	
	private void changeFooterView(){
		// A list of 20 or more rows offers a next page, and a shorter one shows the notice
		// instead. With 35 rows the next-page text shows; with 12 the no-data notice does.
		if(playList.size() >= 20){
			changeFooterView(View.GONE, View.VISIBLE, View.GONE, R.string.no_data);
		}else{
			changeFooterView(View.GONE, View.GONE, View.VISIBLE, R.string.no_data);
		}
	}
    
    
	// 滑动事件
	LoadMoreListView.OnLoadMoreListener onLoadMoreListener = new LoadMoreListView.OnLoadMoreListener() {

		// Called by LoadMoreListView when the user reaches the end of the list.
		@Override
		public void onLoadMore() {
			nextPage();
		}
		
	};
	/**
	 * Only onRefresh and clearRefreshState act. The other callbacks are left empty.
	 */
	LoadMoreListView.OnRefreshListener onRefreshListener = new LoadMoreListView.OnRefreshListener() {

		@Override
		public void onLoad() {
		}

		@Override
		public void onRefresh() {
			refresh();
		}

		@Override
		public void displayLoadState() {
		}

		@Override
		public void clearAddState() {
		}

		@Override
		public void clearLoadState() {
			
		}

		// Closes the pull-down header when the list leaves its refresh state.
		@Override
		public void clearRefreshState() {
			pullDownView.endUpdate(null);
		}
	};
	
	// 滚动状态变化时通知适配器是否处于繁忙状态
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		// The adapter is marked busy during touch scrolls and flings and not busy once scrolling
		// stops.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState){
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (playAdapter != null) {
					playAdapter.setBusy(false);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if (playAdapter != null) {
					playAdapter.setBusy(true);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				if (playAdapter != null) {
					playAdapter.setBusy(true);
				}
				break;
			}
		}

		// Tells the adapter which row is first on screen on every scroll step.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if(playAdapter != null){
				playAdapter.setFirstVisibleIndex(firstVisibleItem);
			}
		}
	};
	

	// 接收到图片下载成功的通知
	private void registerImagesReceiver() {
		// Both actions are registered, but only the one named after this activity is acted on.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(getClass().getName());
		intentFilter.addAction(DBManager.class.getName());

		mBroadcastReceiver = new BroadcastReceiver() {
			String action = null;
			String model = null;

			@Override
			public void onReceive(Context context, Intent intent) {

				action = intent.getAction();

				if (action != null&& action.equals(VideoActivity.class.getName())) {
					int progressBarState = intent.getIntExtra("progressBarState", 0);
					// A state of 100 with a filename triggers a redraw of the video rows through
					// the handler.
					if (progressBarState == 100) {
						String fileName = intent.getStringExtra("filename");
						if (fileName != null) {
							Message msg = handler.obtainMessage(Handler_Index_PicDownloadFinish);
							handler.sendMessage(msg);
						}
						SinaUtils.log(VideoActivity.class, "BroadcastReceiver-fileName_over=" + intent.getStringExtra("filename"));
					}
				}
			}
		};
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in onCreate, stops any pending server request and ends
		// the database pool.
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if (loadPlayVideoAsyncTask != null) {
			loadPlayVideoAsyncTask.cancel(true);
		}
		// shutdown lets a load already running finish but accepts no new submissions.
		executorService.shutdown();
	}
	
	/**
	 * Submitted to the pool as a Runnable: only run is used, and the thread itself is never
	 * started.
	 */
	private class LoadPlayListFromDB extends Thread{
		
		public void run() {
			// Posted first, so the pull header starts updating before the cache is read.
			prepareRefresh();

			try{
				String json = null;
				
				// 从数据库读数据
				TableListItem tableItem = null;
				// Team order caches per team, keyed by the order concatenated with teamID. The
				// other orders are keyed by order alone.
				if (playOrder == VideoOrder.team){
					tableItem = DBManager.getInstance().getTableListItem(
							getApplicationContext(), playOrder + "" + teamID);
				} else {
					tableItem = DBManager.getInstance().getTableListItem(
							getApplicationContext(), playOrder);
				}
				VideoParser playParser = null;
				List<VideoItem> list = null;
				
				if (tableItem != null && tableItem.getJson() != null) {
					
					json = tableItem.getJson();
					SinaUtils.log(getClass(), "DB_Play_Video-json=" + json);
					
					playParser = new VideoParser(json);
					if(playParser != null && playParser.getVideoList() != null){

						list = playParser.getVideoList();
					}
				}
				// An interrupted run has been replaced by a newer load.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				// An empty cached page is not posted, as it would raise page before the server
				// fetch below.
				if (list != null && list.size() > 0) {
					SinaUtils.log(getClass(), "DB_Play_Video-size=" + list.size());
					// Posted as a plain load, so updateListView replaces the rows and page becomes
					// 2. The server is not asked in this case, and newer data comes only from a
					// refresh or load-more.
					notifyNewsDataChanged(2, list, SinaUtils.getCurrentFullTime(), false, false);
				}
				
				// With nothing cached, page is reset and the handler starts a server fetch for
				// page 1 on the main thread.
				if(list == null || list.size() == 0){
					page = 1;
					notifyLoadVideoNews(1);
				}
			}catch (Exception e) {
				SinaUtils.log(getClass(), "LoadPlayListFromDB error: " + e.getMessage());
			}
		}
	};
}
