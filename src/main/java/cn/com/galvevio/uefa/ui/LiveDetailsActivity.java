/*
 * Shows the details of one live match, taken from a LiveItem in the launch intent or fetched in
 * the background by id and rnd. MyLoadAsyncTask stores the fetched item in liveItem and posts
 * messages 2 and 3 to MyHandler, which switch between the spinner, the refresh icon and the body
 * on the UI thread. A broadcast receiver posts message 1 when an image download ends, so the two
 * flags are drawn again. onCreate must build the views and mHandler before it reads the intent,
 * because both setDetails and a started load use them. Play chooses the live or the replay screen
 * from the match status, and a left swipe closes the screen.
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
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.uefa.client.BaseResult;
import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.client.Constants;
import cn.com.galvevio.uefa.client.LiveItem;
import cn.com.galvevio.uefa.client.LiveParser;
import cn.com.galvevio.uefa.ext.MyLeftRightGestureListener;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

//直播详情
public class LiveDetailsActivity extends BaseActivity {

	/**
	 * id and rnd come from the "LiveID" and "Rnd" extras, and only when no LiveItem extra was
	 * given; refresh reuses them, so a screen opened with a LiveItem cannot reload.
	 */
	private String id = null;
	private int rnd = 0;
	/**
	 * Written by the background task and read on the UI thread; null means nothing has loaded, and
	 * doCompleted then shows the refresh icon.
	 */
	private LiveItem liveItem = null;

	private Button bt_Return = null;
	private TextView tv_Title = null;
	private ProgressBar progressBar = null;
	private ImageView iv_Refresh = null;

	private View v_Body = null;

	private TextView tv_Time = null;
	private TextView tv_HomeName = null;
	private TextView tv_AwayName = null;
	private TextView tv_VS = null;

	private ImageView iv_HomeFlag = null;
	private ImageView iv_AwayFlag = null;

	private ImageView iv_Play = null;
	private ImageView iv_Share = null;

	private View v_IntroParent = null;
	private TextView tv_Intro = null;
    // 控制左右划屏操作
    private GestureDetector leftRightDetector;
    /**
     * Its visible bounds limit where horizontal swipes are detected in dispatchTouchEvent.
     */
    private LinearLayout live_details_layout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setExit_App(false);

		// Views first, then mHandler, then listeners and the receiver; getDataFromIntent comes
		// last because setDetails touches views and a load posts to mHandler.
		initView();
		initHandler();
		initListeners();
		registerImagesReceiver();
        getDataFromIntent();
	}

    private void getDataFromIntent() {
        Serializable obj = getIntent().getSerializableExtra("LiveItem");
        // A usable LiveItem is shown without any request; otherwise the id drives a fetch, and
        // with no id nothing is loaded at all.
        if (obj != null && obj instanceof LiveItem) {
            liveItem = (LiveItem) obj;
            setDetails();
        } else {
            id = getIntent().getStringExtra("LiveID");
            rnd = getIntent().getIntExtra("Rnd", 0);
            if (id != null) {
                loadLiveDetail();
            }
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		// A running fetch is cancelled when the screen leaves the foreground; onCancelled still
		// posts message 3, and resuming does not restart the load.
		stopLoad();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SinaUtils.log(getClass(), "11111111111");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that registerImagesReceiver added in onCreate.
		stopReceiver();
	}

	private void initView() {
		setContentView(R.layout.live_details);


        live_details_layout = (LinearLayout) findViewById(R.id.live_details_layout);

		bt_Return = (Button) findViewById(R.id.LiveDetails_Return);
		tv_Title = (TextView) findViewById(R.id.LiveDetails_Title);
		progressBar = (ProgressBar) findViewById(R.id.LiveDetails_ProgressBar);
		iv_Refresh = (ImageView) findViewById(R.id.LiveDetails_Refresh);

        // lrCallback is a field initialiser, so it already exists when onCreate runs this line.
        leftRightDetector = new GestureDetector(getApplicationContext(), new MyLeftRightGestureListener(lrCallback));

		v_Body = findViewById(R.id.LiveDetails_Body);
		
		tv_Time = (TextView) findViewById(R.id.LiveDetails_Time);
		tv_HomeName = (TextView) findViewById(R.id.LiveDetails_HomeName);
		tv_AwayName = (TextView) findViewById(R.id.LiveDetails_AwayName);
		tv_VS = (TextView) findViewById(R.id.LiveDetails_VS);

		iv_HomeFlag = (ImageView) findViewById(R.id.LiveDetails_Home_Flag);
		iv_AwayFlag = (ImageView) findViewById(R.id.LiveDetails_Away_Flag);

		iv_Play = (ImageView) findViewById(R.id.LiveDetails_Play);
		iv_Share = (ImageView) findViewById(R.id.LiveDetails_Share);

		v_IntroParent = findViewById(R.id.LiveDetails_IntroParent);
		tv_Intro = (TextView) findViewById(R.id.LiveDetails_Intro);
		
		tv_Title.setText("直播详情");

		// The file manager is set up here, before setImages calls it through getInstance.
		SinaFileManager.getInstance().init(getApplicationContext());
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float targetX = ev.getX();
        float targetY = ev.getY();

        Rect rect = new Rect();
        live_details_layout.getGlobalVisibleRect(rect);

        // Only touches strictly inside the layout's visible rectangle reach the swipe detector,
        // and a rectangle whose top is 0 turns detection off; with rect (0,100,480,800), a touch
        // at y=50 goes straight to normal dispatch.
        if( rect.left < targetX && targetX < rect.right && rect.top < targetY && targetY < rect.bottom && rect.top != 0) {
            // 判断横向滑屏
            if (leftRightDetector.onTouchEvent(ev)) {
                // A recognised swipe consumes the event, so child views never receive it.
                return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

	private void setProgressBar(int progressVisibility, int refreshVisibility) {
		progressBar.setVisibility(progressVisibility);
		iv_Refresh.setVisibility(refreshVisibility);
	}

	private void doPrepare() {
		// INVISIBLE keeps the body's layout space while hiding it, so the screen does not jump
		// when it reappears.
		v_Body.setVisibility(View.INVISIBLE);
		setProgressBar(View.VISIBLE, View.GONE);
	}

	private void doCompleted() {
		// On failure the refresh icon is shown instead of the body, so the user can retry.
		if (liveItem != null) {
			setProgressBar(View.GONE, View.GONE);
			v_Body.setVisibility(View.VISIBLE);
		} else {
			setProgressBar(View.GONE, View.VISIBLE);
		}
	}

	private void setDetails() {
        if(liveItem != null){
            setTitle();
            setVsDetails();
            setImages();
            setIntro();
        }
		
		// Runs even when liveItem is null, so the spinner always ends.
		doCompleted();
	}

	private void setTitle() {
	}

	private void setVsDetails() {
		if (liveItem != null) {
			tv_Time.setText(liveItem.getDate() + " " + liveItem.getTime());
			tv_HomeName.setText(liveItem.getTeam1());
			tv_AwayName.setText(liveItem.getTeam2());
			tv_VS.setText("VS");
			
			// 进行中或已结束时显示比分
			switch (liveItem.getStatus()) {
			case Constants.MatchStatus_Gaming:
			case Constants.MatchStatus_Completed:
				tv_VS.setText(getVsScore());
				break;
			}
		}
	}

	private String getVsScore() {
		return liveItem != null ? liveItem.getScore1() + " VS " + liveItem.getScore2() : "VS";
	}

    private void setImages() {
        if (liveItem != null) {
            // The tag passed here is this class's name, which is also the only action the receiver
            // registered below listens for.
            SinaFileManager.getInstance().setImageBitmap(this, iv_HomeFlag, liveItem.getFlag1(), LiveDetailsActivity.class.getName(), false);
            SinaFileManager.getInstance().setImageBitmap(this, iv_AwayFlag, liveItem.getFlag2(), LiveDetailsActivity.class.getName(), false);
            SinaUtils.log(getClass(), "flag=" + liveItem.getFlag1());
        }
    }

	private void setIntro() {
		if (liveItem != null) {
			tv_Intro.setText(liveItem.getTitle());
		}
	}

	private void initListeners() {
		View.OnClickListener viewClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This local id hides the activity's id field inside the listener.
				int id = v.getId();
				switch (id) {
				case R.id.LiveDetails_Return:// 返回
					finish();
					break;
				case R.id.LiveDetails_Refresh:// 刷新
					refresh();
					break;
				case R.id.LiveDetails_Play:// 播放
					play();
					break;
				case R.id.LiveDetails_Share:// 分享
					share();
					break;
				}
			}
		};

		bt_Return.setOnClickListener(viewClickListener);
		iv_Refresh.setOnClickListener(viewClickListener);
		
		iv_Play.setOnClickListener(viewClickListener);
		iv_Share.setOnClickListener(viewClickListener);
	}

	private void refresh() {
		loadLiveDetail();
	}

	private void play() {
		if (liveItem != null) {
            int status = liveItem.getStatus();
            String videoUrl = liveItem.getVideoLiveUrl();
            if (URLUtil.isHttpUrl(videoUrl) && status != Constants.MatchStatus_Completed) {
                // 直播
                initPlayClass(liveItem);
            } else if(URLUtil.isHttpUrl(liveItem.getVideoUrl()) && status == Constants.MatchStatus_Completed) {
                // 点播
                initVideoClass(liveItem);
            }
		}
	}

    private void initVideoClass(LiveItem liveItem) {
        String videoURL = liveItem.getVideoUrl();
        // A value of 0 opens the plain video details; any other value opens the highlights screen
        // with the whole item.
        if (liveItem.getIf_rotate_video() == 0) {
            showVideoDetailsUI(this, videoURL);
        } else {
            showVideoHighLightsUI(this, videoURL, liveItem);
        }
    }

    // 打开直播播放页
    private void initPlayClass(LiveItem liveItem) {

        String android_url = liveItem.getAndroid();
        String liveroom_url = liveItem.getVideoLiveUrl();

        Intent intent = new Intent();
        // These extra keys match the ones LivePlayActivity.getDataFromIntent reads.
        intent.putExtra("android_url", android_url);
        intent.putExtra("liveroom_url", liveroom_url);
        intent.putExtra("live_date", liveItem.getDate());
        intent.putExtra("live_hour", liveItem.getHour());
        intent.setClass(LiveDetailsActivity.this, LivePlayActivity.class);
        startActivity(intent);

    }

	private void share() {
		if (liveItem != null) {
			LogManager.getInstance(getApplicationContext()).writeClientLog("live_weibo_share");
			// The shared text is the title, a space, then the live URL.
			String shareContent = liveItem.getTitle() + " " + liveItem.getVideoLiveUrl();
			shareToWeibo(shareContent);
		}
	}

	private MyHandler mHandler = null;

	private void initHandler() {
		mHandler = new MyHandler(this);
	}

	/**
	 * Holds the activity only weakly, so queued messages do not keep a closed screen alive; codes
	 * 1, 2 and 3 redraw the flags, start loading and finish loading.
	 */
	static class MyHandler extends Handler {
		WeakReference<LiveDetailsActivity> mActivity;

		MyHandler(LiveDetailsActivity activity) {
			mActivity = new WeakReference<LiveDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LiveDetailsActivity activity = mActivity.get();
			// the activity may already have been collected
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 1:// 图片已下载
				activity.setImages();
				break;
			case 2:// 开始加载
				activity.doPrepare();
				break;
			case 3:// 加载完成
				activity.doCompleted();
				break;
			}
		}
	}

	private MyLoadAsyncTask myLoadAsyncTask = null;

	private void prepareLoading() {
		// Called from the background thread; posting through mHandler, which was created on the UI
		// thread, moves the view changes onto that thread.
		Message msg = mHandler.obtainMessage(2);
		mHandler.sendMessage(msg);
	}

	private void loadCompleted() {
		Message msg = mHandler.obtainMessage(3);
		mHandler.sendMessage(msg);
	}

	private void stopLoad() {
		if (myLoadAsyncTask != null) { // 如果有上一请求，应停止上一请求
			myLoadAsyncTask.cancel(true);
		}
	}

	private void loadLiveDetail() {
		// A blank or whitespace-only id starts no request.
		if (id != null && !id.trim().equals("")) {
			// The old task is cancelled so that it does not run on beside the new one.
			if (myLoadAsyncTask != null) { // 如果有上一请求，应停止上一请求
				myLoadAsyncTask.cancel(true);
			}

			// The task gets its own copies of id and rnd, taken when it starts.
			myLoadAsyncTask = new MyLoadAsyncTask(id, rnd);
			myLoadAsyncTask.execute();
		}
	}

	private class MyLoadAsyncTask extends AsyncTask<Void, Integer, BaseResult> {

		private String id = null;
		private int rnd = 0;

		public MyLoadAsyncTask(String id, int rnd) {
			this.id = id;
			this.rnd = rnd;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling still posts message 3, so the spinner is hidden even when no result
			// arrives.
			loadCompleted();
		}

		@Override
		protected void onPostExecute(BaseResult ret) {
			// Loading is marked finished before the result is checked; Success fills the views,
			// NetError shows a toast, and any other code only leaves the refresh icon.
			loadCompleted();
			if (ret != null && !isCancelled()) {
				int code = ret.getCode();
				if (code == SinaHttpResponse.Success) {
					setDetails();
				} else if (code == SinaHttpResponse.NetError) {
					SinaUtils.toast(getApplicationContext(), R.string.net_error);
				}
			}
		}

		@Override
		protected BaseResult doInBackground(Void... params) {
			LiveParser liveParser = null;
			if (id != null && !id.trim().equals("")) {
				prepareLoading();

				// Only the first item of a successful list is used.
				liveParser = ClientManager.getInstance().getLiveDetail(id, rnd);
				if (liveParser.getCode() == SinaHttpResponse.Success) {// 成功
					List<LiveItem> list = liveParser.getList();
					// A task cancelled meanwhile stores nothing, so its completion shows the
					// refresh icon and not an unfilled body.
					if (list != null && !list.isEmpty() && !isCancelled()) {
						SinaUtils.log(getClass(), "LiveDetail-list-size=" + list.size());
						liveItem = list.get(0);
					}
				}
			}
			// Null when the id was blank; onPostExecute ignores a null result.
			return liveParser;
		}
	}

	private BroadcastReceiver mBroadcastReceiver;

	private void registerImagesReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// The only action accepted is this class's full name.
		intentFilter.addAction(LiveDetailsActivity.this.getClass().getName());

		mBroadcastReceiver = new BroadcastReceiver() {
			String action = null;

			@Override
			public void onReceive(Context context, Intent intent) {
				action = intent.getAction();
				if (action != null) {
					int progressBarState = intent.getIntExtra("progressBarState", 0);
					// 100 表示下载完成
					if (progressBarState == 100) {
						String fileName = intent.getStringExtra("filename");
						if (fileName != null) {
							Message msg = mHandler.obtainMessage(1);
							mHandler.sendMessage(msg);
						}
						SinaUtils.log(LiveDetailsActivity.class, "BroadcastReceiver-fileName_over=" + intent.getStringExtra("filename"));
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

	/**
	 * A left swipe closes the screen; a right swipe does nothing.
	 */
	MyLeftRightGestureListener.LeftRightGestureListenerCallback lrCallback = new MyLeftRightGestureListener.LeftRightGestureListenerCallback() {

        @Override
        public void onRight() {
        }

        @Override
        public void onLeft() {
            finish();

        }
    };

}
