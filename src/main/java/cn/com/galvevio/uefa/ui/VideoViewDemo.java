/*
 * Plays the android_url extra in a VideoView with standard media controls; a missing or blank
 * address shows a toast and closes the activity before any playback setup.
 */
package cn.com.galvevio.uefa.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.com.galvevio.utils.SinaUtils;

/**
 * 应用内播放器：播放 extra android_url 给出的地址
 */
public class VideoViewDemo extends Activity {

	private VideoView mVideoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);
		mVideoView = (VideoView) findViewById(R.id.surface_view);

		String path = getIntent().getStringExtra("android_url");
		// 没有地址时提示并关闭
		if (path == null || path.trim().equals("")) {
			SinaUtils.toast(getApplicationContext(), "暂无可播放的视频");
			finish();
			// The return keeps the closing activity from going on to start playback.
			return;
		}
		mVideoView.setVideoURI(Uri.parse(path));
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.requestFocus();
		mVideoView.start();
	}
}
