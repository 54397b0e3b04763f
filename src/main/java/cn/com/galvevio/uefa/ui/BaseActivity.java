/*
 * Base screen that intercepts the back key and gathers shared navigation helpers. While exit_App
 * is true, pressing back shows a yes/no dialog whose OK finishes the activity; a subclass calls
 * setExit_App(false) to get normal back behaviour. The two dialogs are built on first use and then
 * reused for the life of the activity. Instance methods start login, sharing and signup screens
 * from this activity, while the static helpers take any Context and start the video or live
 * screens only after checking their input.
 */
package cn.com.galvevio.uefa.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.URLUtil;

import cn.com.galvevio.uefa.client.LiveItem;
import cn.com.galvevio.uefa.client.ScheduleItem;
import cn.com.galvevio.utils.SinaUtils;
import cn.com.galvevio.weibo.ui.PublishWeiboActivity;

public class BaseActivity extends Activity {
	/**
	 * Defaults to true, so every subclass asks for confirmation on back unless it calls
	 * setExit_App(false).
	 */
	private boolean exit_App=true;
	public BaseActivity(){
		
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
		// Built once, with the embedding parent activity as the dialog's context; later calls
		// reuse it, and the isShowing check keeps a repeated back press from showing it twice.
		if (dialog_Exit==null) {
			final DialogInterface.OnClickListener okClickListener=new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};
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
					// OK opens the signup page in SinaUtils' own browser, titled with the
					// open_weibo string.
					SinaUtils.openMyWebBrowser(BaseActivity.this, title, "https://weibo.com/signup/full_info.php?nonick=1&lang=zh-cn");
				}
			};
			dialog_OpenWeibo=SinaUtils.getDialog_YesNo(this, 0, 0, R.string.open_weibo_notice, okClickListener);
			}
		if (!dialog_OpenWeibo.isShowing()) {
			dialog_OpenWeibo.show();
		}
	}
	
	public  void showLoginWeiboUI() {
		Intent intent = new Intent();
		intent.setClass(this, WeiboLoginActivity.class);
		this.startActivity(intent);
	}
	
	public void shareToWeibo(String repostContent) {
		// A null text starts nothing; otherwise type 2 and the text go to the publish screen as
		// extras.
		if (repostContent != null) {
			Intent intent = new Intent();
			intent.setClass(this, PublishWeiboActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("content", repostContent);
			this.startActivity(intent);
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

	public static void showVideoDetailsUI(Context context,String videoUrl){
		if (URLUtil.isHttpUrl(videoUrl)) {
			Intent intent = new Intent();
			intent.setClass(context,
					VideoDetailsActivity.class);
			intent.putExtra("VideoURL", videoUrl);
			context.startActivity(intent);
		}
	}
	
	public static void showVideoHighLightsUI(Context context,String videoUrl,ScheduleItem scheduleItem){
		if (URLUtil.isHttpUrl(videoUrl)) {
			Intent intent = new Intent();
			intent.setClass(context,VideoHighLightsActivity.class);
			intent.putExtra("ScheduleItem", scheduleItem);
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
	
	/**
	 * A null, empty or all-blank id such as "  " opens nothing; rnd is forwarded unchanged as the
	 * Rnd extra.
	 */
	public static void showLiveDetailsUI(Context context,String live_ID,int rnd){
		if (live_ID!=null&&!live_ID.trim().equals("")) {
			Intent intent = new Intent();
			intent.setClass(context,LiveDetailsActivity.class);
			intent.putExtra("LiveID", live_ID);
			intent.putExtra("Rnd", rnd);
			context.startActivity(intent);
		}
	}
	
	public static void showLiveDetailsUI(Context context,String live_ID){
		// Same as the three-argument form with rnd set to 0.
		showLiveDetailsUI(context, live_ID, 0);
	}
	
	
}
