/*
 * Offers the ways to watch a live match, using the URLs and times that LiveDetailsActivity puts
 * into the intent. Tapping the image starts VideoViewDemo with android_url, the watch image opens
 * liveroom_url in a browser, the download image opens a fixed APK address, and return closes the
 * screen. On API level 8 and below the inner playing section is hidden.
 */
package cn.com.galvevio.uefa.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galvevio.uefa.client.LiveRoomItem;
import cn.com.galvevio.utils.SinaUtils;

import java.util.List;

/*
 * 展示直播类
 */
public class LivePlayActivity extends Activity {
	private String liveroom_url = null;
	private String android_url = null;
	private String live_date = null;
	private String live_hour = null;
	List<LiveRoomItem> liveRoomList = null;
	private String stage_id = null;
	private LinearLayout inner_live_play = null;
	private Button returnBtn;
	private String url_base = "http://live.example/video/index.php?";

	private TextView textView;

	private ImageView downImgView;
	private ImageView watchImgView;
	private RelativeLayout imageLayout;

	private TextView tipTextView;

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch (id) {
			case R.id.RelativeLayout_VideoNewsText_Image:// 播放
				startPlayerActivity();
				break;
			case R.id.live_play_downLoad_img: 
				startDownLoadFlash();
				break;
			case R.id.live_play_watch_img: 
				openWeb();
				break;
			case R.id.live_play_return:
				finish();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are set up before the intent is read, and click handlers read the fields only
		// later, so this order is safe.
		initView();
		getDataFromIntent();
	}

	private void initView() {
		setContentView(R.layout.live_play);
		textView = (TextView) findViewById(R.id.Live_Play_Title);
		inner_live_play = (LinearLayout) findViewById(R.id.live_play_inner_layout);
		imageLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_VideoNewsText_Image);
		returnBtn = (Button) findViewById(R.id.live_play_return);
		
		downImgView = (ImageView) findViewById(R.id.live_play_downLoad_img);
		watchImgView = (ImageView) findViewById(R.id.live_play_watch_img);
		
		imageLayout.setOnClickListener(clickListener);
		downImgView.setOnClickListener(clickListener);
		returnBtn.setOnClickListener(clickListener);
		watchImgView.setOnClickListener(clickListener);
		showInner_Live_PlayVisibility();
	}

	private void showInner_Live_PlayVisibility() {
		String version = Build.VERSION.SDK;// 获取SDK的版本号：
		// Build.VERSION.SDK is a string, so it is parsed before comparing; a level of 8 gives
		// GONE, and 9 gives VISIBLE.
		if (Integer.parseInt(version) <= 8) {// API 8 及以下不显示
			inner_live_play.setVisibility(View.GONE);
		} else {
			inner_live_play.setVisibility(View.VISIBLE);
		}
	}

	private void getDataFromIntent(){
		// Each field stays null when its extra is absent.
		android_url = getIntent().getStringExtra("android_url");
		liveroom_url = getIntent().getStringExtra("liveroom_url");
		live_date = getIntent().getStringExtra("live_date");
		live_hour = getIntent().getStringExtra("live_hour");
	}
	
	private void openWeb() {
		if (liveroom_url != null) {
			// Only a network URL is passed on; null or any other scheme does nothing.
			if (URLUtil.isNetworkUrl(liveroom_url)) {
				// 通过web浏览器来加载
				SinaUtils.openWeb(getApplicationContext(), liveroom_url);
			}
		}
	}

	private void startDownLoadFlash(){
		// ACTION_VIEW with an http URI lets the system pick an app, usually a browser, to fetch
		// the file.
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		Uri uri = Uri.parse("http://cdn.market.hiapk.com/data/upload//2012/01_19/com.adobe.flashplayer_145906.apk");  
		intent.setData(uri);  
		startActivity(intent);  
	}

	// 视频播放器传值
	private void startPlayerActivity() {
		Intent intent = new Intent();
		// Only android_url is sent on to the player; the other extras stay on this screen.
		intent.putExtra("android_url", android_url);
		intent.setClass(LivePlayActivity.this, VideoViewDemo.class);
		startActivity(intent);
	}
}
