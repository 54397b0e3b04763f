/*
 * Shows one video's details and comments. onCreate builds the views, reads the VideoURL extra and
 * calls loadDetail, which fetches a VideoDetailParser in the background. On success videoItem is
 * set, setDetails fills the body, and loadComments fetches the first page into commentList, which
 * SubCommentAdapter displays. Share and comment submission check videoItem, so they do nothing
 * until a load succeeds; the refresh icon shows only while no item has loaded.
 */
package cn.com.galvevio.uefa.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.news.comment.Comment;
import cn.com.galvevio.news.comment.CommentItem;
import cn.com.galvevio.uefa.adapter.SubCommentAdapter;
import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.client.Constants;
import cn.com.galvevio.uefa.client.Format;
import cn.com.galvevio.uefa.client.VideoDetailParser;
import cn.com.galvevio.uefa.client.VideoItem;
import cn.com.galvevio.utils.LogManager;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.ResultStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频详情：extra VideoURL 指定的视频，播放、分享、评论列表和发表评论
 */
public class VideoDetailsActivity extends BaseActivity {

	private String url = null;
	/**
	 * Null until a detail load succeeds; setProgressBar, share and submitComment all check it.
	 */
	private VideoItem videoItem = null;

	private ProgressBar progressBar = null;
	private ImageView iv_Refresh = null;
	private View v_Body = null;
	private ImageView iv_Image = null;
	private TextView tv_DetailTitle = null;
	private TextView tv_TimeLength = null;
	private TextView tv_PlayCount = null;
	private TextView tv_Intro = null;
	private EditText et_Comment = null;

	/**
	 * The adapter is given this same list instance, so the list is refilled in place and never
	 * replaced.
	 */
	private List<CommentItem> commentList = new ArrayList<CommentItem>();
	private SubCommentAdapter mAdapter = null;
	/**
	 * Only the detail load is kept, so it can be cancelled on reload and in onDestroy; the comment
	 * tasks are not tracked.
	 */
	private AsyncTask<Void, Integer, ?> loadTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExit_App(false);
		initView();
		url = getIntent().getStringExtra(Constants.VideoURL);
		// url is read before loadDetail, which returns early when it is blank.
		loadDetail();
	}

	private void initView() {
		setContentView(R.layout.video_details);
		((TextView) findViewById(R.id.VideoDetails_Title)).setText("视频详情");
		progressBar = (ProgressBar) findViewById(R.id.VideoDetails_ProgressBar);
		iv_Refresh = (ImageView) findViewById(R.id.VideoDetails_Refresh);
		v_Body = findViewById(R.id.VideoDetails_Body);
		iv_Image = (ImageView) findViewById(R.id.VideoDetails_Image);
		tv_DetailTitle = (TextView) findViewById(R.id.VideoDetails_detail_title);
		tv_TimeLength = (TextView) findViewById(R.id.VideoDetails_TimeLenght);
		tv_PlayCount = (TextView) findViewById(R.id.VideoDetails_PlayCount);
		tv_Intro = (TextView) findViewById(R.id.VideoDetails_Intro);
		et_Comment = (EditText) findViewById(R.id.VideoDetails_CommentInput);

		mAdapter = new SubCommentAdapter(this, commentList);
		((ListView) findViewById(R.id.VideoDetails_IntroAndComment)).setAdapter(mAdapter);

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.VideoDetails_Return:
					finish();
					break;
				case R.id.VideoDetails_Refresh:
					loadDetail();
					break;
				case R.id.VideoDetails_Play:
					BaseListActivity.playVideo(VideoDetailsActivity.this, videoItem);
					break;
				case R.id.VideoDetails_Share:
					share();
					break;
				case R.id.VideoDetails_Submit:
					submitComment();
					break;
				}
			}
		};
		findViewById(R.id.VideoDetails_Return).setOnClickListener(clickListener);
		iv_Refresh.setOnClickListener(clickListener);
		findViewById(R.id.VideoDetails_Play).setOnClickListener(clickListener);
		findViewById(R.id.VideoDetails_Share).setOnClickListener(clickListener);
		findViewById(R.id.VideoDetails_Submit).setOnClickListener(clickListener);
		// The body stays hidden until setDetails has data to show.
		v_Body.setVisibility(View.INVISIBLE);
	}

	private void setProgressBar(boolean loading) {
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		// The refresh icon appears only when nothing is loading and no item has loaded, that is,
		// after a failed attempt or a blank url.
		iv_Refresh.setVisibility(!loading && videoItem == null ? View.VISIBLE : View.GONE);
	}

	private void setDetails() {
		tv_DetailTitle.setText(videoItem.getTitle());
		// time_length is divided by 1000 before formatting, so it is taken as milliseconds; for
		// example, 95000 is shown as 01:35.
		tv_TimeLength.setText("时长: " + SinaUtils.secToTime(videoItem.getTime_length() / 1000));
		tv_PlayCount.setText("点播: " + videoItem.getHot());
		tv_Intro.setText(videoItem.getIntro());
		SinaFileManager.getInstance().setImageBitmap(this, iv_Image, videoItem.getImagelink(),
				VideoDetailsActivity.class.getName(), false);
		v_Body.setVisibility(View.VISIBLE);
	}

	private void share() {
		if (videoItem != null) {
			LogManager.getInstance(getApplicationContext()).writeClientLog("video_weibo_share");
			shareToWeibo(videoItem.getTitle() + " " + videoItem.getUrl());
		}
	}

	private void loadDetail() {
		// A blank url turns the progress bar off, and because videoItem is still null the refresh
		// icon appears.
		if (url == null || url.trim().equals("")) {
			setProgressBar(false);
			return;
		}
		// A previous load that is still running is cancelled so that its result cannot overwrite
		// the newer one.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		setProgressBar(true);
		loadTask = new AsyncTask<Void, Integer, VideoDetailParser>() {
			@Override
			protected VideoDetailParser doInBackground(Void... params) {
				return ClientManager.getInstance().getVideoDetail(url);
			}

			@Override
			protected void onPostExecute(VideoDetailParser parser) {
				// Any failure code other than NetError ends silently, with only the progress bar
				// turned off.
				if (parser.getCode() == SinaHttpResponse.Success && parser.getVideoItem() != null) {
					videoItem = parser.getVideoItem();
					setDetails();
					loadComments();
				} else if (parser.getCode() == SinaHttpResponse.NetError) {
					SinaUtils.toast(getApplicationContext(), R.string.net_error);
				}
				// Runs after videoItem is set, so a successful load also hides the refresh icon.
				setProgressBar(false);
			}
		}.execute();
	}

	/** 第一页评论 */
	private void loadComments() {
		final String channel = videoItem.getChannel();
		final String newsid = videoItem.getNewsid();
		new AsyncTask<Void, Integer, Comment>() {
			@Override
			protected Comment doInBackground(Void... params) {
				SinaHttpResponse res = ClientManager.getInstance().getCommentsOfNews(Format.json, channel, newsid, 0, 1);
				if (res.getStatusCode() == SinaHttpResponse.Success) {
					return ClientManager.getInstance().getCommentFronJson(res.getJson());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Comment comment) {
				// A failed request leaves the comments already shown untouched.
				if (comment != null) {
					commentList.clear();
					commentList.addAll(comment.getList());
					mAdapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	private void submitComment() {
		final String content = et_Comment.getText().toString();
		// Whitespace-only input is rejected before the check for a loaded video.
		if (content.trim().equals("")) {
			SinaUtils.toast(getApplicationContext(), R.string.notice_content_is_null);
			return;
		}
		// With no item loaded there is no channel or newsid to comment on.
		if (videoItem == null) {
			return;
		}
		SinaUtils.hideInputMethod(this, et_Comment);
		new AsyncTask<Void, Integer, SinaHttpResponse>() {
			@Override
			protected SinaHttpResponse doInBackground(Void... params) {
				return ClientManager.getInstance().submitComment(videoItem.getChannel(), videoItem.getNewsid(), content);
			}

			@Override
			protected void onPostExecute(SinaHttpResponse res) {
				// Checks run in order: NoLoginSina opens the login UI, NetError shows a toast, and
				// any other status counts as success only with HTTP Success and a result status
				// code of 0.
				int code = res.getStatusCode();
				if (code == SinaHttpResponse.NoLoginSina) {
					// 未登录微博，先登录
					showLoginWeiboUI();
				} else if (code == SinaHttpResponse.NetError) {
					SinaUtils.toast(getApplicationContext(), R.string.net_error);
				} else {
					ResultStatus status = ClientManager.getInstance().getCommentResultStatusFronJson(res.getJson());
					if (code == SinaHttpResponse.Success && status != null && status.getCode() == 0) {
						SinaUtils.toast(getApplicationContext(), R.string.comment_weibo_success);
						// The input is cleared and the first page reloaded only on confirmed
						// success.
						et_Comment.setText("");
						loadComments();
					} else {
						SinaUtils.toast(getApplicationContext(), R.string.comment_weibo_failed);
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a pending detail load so that its callback does not touch the views of the
		// finished activity.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}
}
