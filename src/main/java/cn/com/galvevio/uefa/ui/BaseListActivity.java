/*
 * List-based counterpart of BaseActivity with the same back-key handling: while exit_App is true,
 * back shows a reused yes/no dialog whose OK finishes the activity, otherwise ListActivity's
 * normal back runs. Both dialogs are created on first use and kept in fields. The static helpers
 * start the video and live detail screens from any Context after checking their input, and
 * playVideo hands an item's ipad id to ClientManager.
 */
package cn.com.galvevio.uefa.ui;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.URLUtil;

import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.client.LiveItem;
import cn.com.galvevio.uefa.client.VideoItem;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.ui.PublishWeiboActivity;

public class BaseListActivity extends ListActivity {
	private boolean exit_App=true;
	public BaseListActivity(){
		
	}
	public boolean isExit_App() {
		return exit_App;
	}

	public void setExit_App(boolean exit_App) {
		this.exit_App = exit_App;
	}
	private Dialog dialog_Exit=null;
	private Dialog dialog_OpenWeibo=null;
	
	/** 显示对话框:是否退出应用 */
	private void showExitDialog(){
		if (dialog_Exit==null) {
			final DialogInterface.OnClickListener okClickListener=new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};
			// The exit dialog uses the embedding parent activity as its context; it is built once
			// and reused, and isShowing prevents a second show.
			dialog_Exit=SinaUtils.getDialog_YesNo(getParent(), R.drawable.logo48, R.string.exit_app, 0, okClickListener);
			}
		if (!dialog_Exit.isShowing()) {
			dialog_Exit.show();
		}
	}
	
	
	public  void showOpenWeiboDialog(){
		if (dialog_OpenWeibo==null) {
			final String title=getResources().getString(R.string.open_weibo);
			final DialogInterface.OnClickListener okClickListener=new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SinaUtils.openMyWebBrowser(BaseListActivity.this, title, "https://weibo.com/signup/full_info.php?nonick=1&lang=zh-cn");
				}
			};
			// OK opens the signup page in SinaUtils' browser, titled with the open_weibo string.
			dialog_OpenWeibo=SinaUtils.getDialog_YesNo(this, 0, 0, R.string.open_weibo_notice, okClickListener);
			}
		if (!dialog_OpenWeibo.isShowing()) {
			dialog_OpenWeibo.show();
		}
	}
	
	
	/** 如果isExit_App=true,则需要设置退出确认对话框来退出应用 */
	@Override
	public void onBackPressed() {
		if (this.isExit_App()) {
		
			showExitDialog();
			
		}else {
			super.onBackPressed();
		}
		
	}
	
	public  void showLoginWeiboUI() {
		Intent intent = new Intent();
		intent.setClass(this, WeiboLoginActivity.class);
		this.startActivity(intent);
	}
	
	public void shareToWeibo(String repostContent) {
		if (repostContent != null) {
			Intent intent = new Intent();
			intent.setClass(this, PublishWeiboActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("content", repostContent);
			this.startActivity(intent);
		}
	}
	
	public static void showVideoDetailsUI(Context context,String videoUrl){
		SinaUtils.log(BaseListActivity.class, "videoUrl="+videoUrl);
		if (URLUtil.isHttpUrl(videoUrl)) {
			Intent intent = new Intent();
			intent.setClass(context,
					VideoDetailsActivity.class);
			intent.putExtra("VideoURL", videoUrl);
			context.startActivity(intent);
		}
	}
	
	public static void showLiveDetailsUI(Context context,LiveItem liveItem){
		if (liveItem!=null) {
			Intent intent = new Intent();
			intent.setClass(context,LiveDetailsActivity.class);
			intent.putExtra("LiveItem", liveItem);
			context.startActivity(intent);
		}
	}
	
	public static void showLiveDetailsUI(Context context,String live_ID){
		// Unlike BaseActivity's version, no Rnd extra is sent; a null or blank id opens nothing.
		if (live_ID!=null&&!live_ID.trim().equals("")) {
			Intent intent = new Intent();
			intent.setClass(context,LiveDetailsActivity.class);
			intent.putExtra("LiveID", live_ID);
			context.startActivity(intent);
		}
	}
	
	/** 播放视频 */
	public static void playVideo(Context context,VideoItem videoItem) {
		if (videoItem!=null) {
			// A null item is ignored; only its ipad id, not the item itself, is passed to
			// ClientManager.
			ClientManager.getInstance().playVideo(context, videoItem.getIpad_vid());
		}
	}

}
