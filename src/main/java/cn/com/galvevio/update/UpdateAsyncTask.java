/*
 * Checks for a newer build. doInBackground requests the version endpoint with an app_key parameter
 * and parses an OnlineVersion, returning null on any HTTP failure or malformed JSON. onPostExecute
 * runs on the UI thread, compares the server versionCode with the installed one and shows a
 * confirm dialog whose OK button opens the download url in the system browser. isAuto silences the
 * error and up-to-date toasts for background checks.
 */
package cn.com.galvevio.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import cn.com.galvevio.http.SinaHttpResponse;
import cn.com.galvevio.http.SinaHttpUtils;
import cn.com.galvevio.uefa.client.ClientManager;
import cn.com.galvevio.uefa.ui.R;
import cn.com.galvevio.utils.SinaUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 检查新版本：服务器版本号大于本应用的 versionCode 时弹出更新对话框（确定打开下载地址）；
 * 手动检查（isAuto 为 false）没有新版本时提示已是最新版本
 */
public class UpdateAsyncTask extends AsyncTask<Void, Integer, OnlineVersion> {

	private static final String URL_Version = "http://platform.galvevio.com.cn/premierleague/client_version";

	private Context context;
	private boolean isAuto;

	public UpdateAsyncTask(Context context, boolean isAuto) {
		this.context = context;
		this.isAuto = isAuto;
	}

	@Override
	protected OnlineVersion doInBackground(Void... params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("app_key", "YOUR_APP_KEY"));
		SinaHttpResponse res = SinaHttpUtils.httpGetWithZip(ClientManager.getInstance().getHttpClient(),
				SinaHttpUtils.getURL(URL_Version, list));
		if (res.getStatusCode() == SinaHttpResponse.Success) {
			try {
				return new OnlineVersion(res.getJson());
			} catch (JSONException e) {
				SinaUtils.log(getClass(), "version json error: " + e.getMessage());
			}
		}
		// A non-Success status and a parse error both end here, so onPostExecute cannot tell them
		// apart and shows net_error for either.
		return null;
	}

	@Override
	protected void onPostExecute(final OnlineVersion onlineVersion) {
		if (onlineVersion == null) {
			if (!isAuto) {
				SinaUtils.toast(context, R.string.net_error);
			}
			return;
		}
		// If the package lookup fails, the installed code stays 0, so any positive server code
		// prompts an update.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (onlineVersion.getVersionCode() > versionCode) {
			DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SinaUtils.openWeb(context, onlineVersion.getUrl());
				}
			};
			// Zero icon and message resources leave those parts unset; the message is set as text
			// right after.
			android.app.Dialog dialog = SinaUtils.getDialog_YesNo(context, 0, R.string.update, 0, ok);
			((android.app.AlertDialog) dialog).setMessage("发现新版本 " + onlineVersion.getVersionName() + "，是否下载更新？");
			dialog.show();
		} else if (!isAuto) {
			SinaUtils.toast(context, "当前已是最新版本");
		}
	}
}
