/*
 * Stateless helpers shared across the app: logging and toasts that ignore null input, date and
 * duration formatting, opening web pages, video players and the in-app browser through one
 * startActivity helper, a confirm dialog builder, network and version queries, asset reading, view
 * measuring and keyboard hiding. Most methods absorb failures and return a neutral value such as
 * an empty string, null or "none" instead of throwing.
 */
package cn.com.galvevio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galvevio.uefa.ui.R;
import cn.com.galvevio.uefa.ui.WebActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用的静态工具方法
 */
public class SinaUtils {

	private static final String TAG = "UEFA";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, and Sunday is 1, so the array must start with
	 * Sunday.
	 */
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };

	public static void log(Class<?> cls, String msg) {
		// A null class gives an empty prefix, which produces ": msg".
		String name = cls != null ? cls.getSimpleName() : "";
		Log.d(TAG, name + ": " + msg);
	}

	public static void toast(Context context, int resId) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String text) {
		if (context == null || text == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentFullTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
				.format(new Date());
	}

	/**
	 * "yyyy-MM-dd" 开头的日期是星期几，如 "周二"；日期不对返回 ""
	 */
	public static String getWeekByDate(String date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Strict parsing rejects impossible dates such as 2013-02-30 instead of rolling them over;
		// text after the date, such as a time, is ignored because parse reads only a prefix.
		sdf.setLenient(false);
		try {
			Date d = sdf.parse(date.trim());
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			// Example: 2013-10-22 gives DAY_OF_WEEK 3, index 2, which is 周二.
			return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * 列表中显示的时间："2013-10-22 20:45:00" -> "10-22 20:45"；
	 * 格式不对的原样返回，null 返回 ""
	 */
	public static String getNewsTextTime(String time) {
		if (time == null) {
			return "";
		}
		// Only the leading yyyy-MM-dd HH:mm is parsed, so seconds and anything after them are
		// ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		sdf.setLenient(false);
		try {
			Date d = sdf.parse(time.trim());
			return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(d);
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * 秒 -> "mm:ss"，如 95 -> "01:35"
	 */
	public static String secToTime(int seconds) {
		// Negative input is shown as 00:00, and minutes are not wrapped into hours: 3725 gives
		// "62:05".
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 用应用内的 WebActivity 打开网页
	 */
	public static void openMyWebBrowser(Context context, String title,
			String url) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(WebActivity.Title, title);
		intent.putExtra(WebActivity.URL, url);
		startActivity(context, intent);
	}

	/**
	 * 用系统浏览器打开
	 */
	public static void openWeb(Context context, String url) {
		if (context == null || url == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(context, intent);
	}

	/**
	 * 用系统的视频播放器播放
	 */
	public static void openVideoPlayer(Context context, String url) {
		if (context == null || url == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Data and type are set in one call because setData alone clears the type and setType
		// alone clears the data.
		intent.setDataAndType(Uri.parse(url), "video/*");
		startActivity(context, intent);
	}

	// 可能是 application context，不是 Activity 时需要 FLAG_ACTIVITY_NEW_TASK
	private static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			// A missing handler is only logged, so the caller gets no sign that nothing opened.
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			log(SinaUtils.class, "no activity for " + intent);
		}
	}

	/**
	 * 确定/取消对话框，资源为 0 表示不设置图标、标题或内容
	 */
	public static AlertDialog getDialog_YesNo(Context context, int iconRes,
			int titleRes, int messageRes, DialogInterface.OnClickListener ok) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (iconRes != 0) {
			builder.setIcon(iconRes);
		}
		if (titleRes != 0) {
			builder.setTitle(titleRes);
		}
		if (messageRes != 0) {
			builder.setMessage(messageRes);
		}
		// The negative button has no listener, so Cancel only dismisses the dialog.
		builder.setPositiveButton(R.string.ok, ok);
		builder.setNegativeButton(R.string.cancel, null);
		return builder.create();
	}

	/**
	 * 网络类型："wifi"、"mobile"、"none"（或其他网络的类型名）
	 */
	public static String getNetWorkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
			// No active network and a network that is not yet connected both count as none.
			if (info == null || !info.isConnected()) {
				return "none";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return "mobile";
			}
			String name = info.getTypeName();
			// Other network types return the platform's type name in lower case.
			return name != null ? name.toLowerCase(Locale.US) : "none";
		} catch (Exception e) {
			log(SinaUtils.class, "getNetWorkType error: " + e);
			return "none";
		}
	}

	/**
	 * 版本名 (manifest 的 versionName)
	 */
	public static String getCurrentVersionNumber(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// A missing versionName becomes an empty string, and so does any lookup failure.
			return info.versionName != null ? info.versionName : "";
		} catch (Exception e) {
			log(SinaUtils.class, "getCurrentVersionNumber error: " + e);
			return "";
		}
	}

	/**
	 * 对话框为浅色背景，把其中所有文字设为深色
	 */
	public static void setDialogText(View v) {
		// Recurses through the whole subtree; Button and EditText are TextView subclasses, so they
		// are recolored too.
		if (v instanceof TextView) {
			((TextView) v).setTextColor(Color.BLACK);
		} else if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++) {
				setDialogText(vg.getChildAt(i));
			}
		}
	}

	/**
	 * 读取 assets 中的文件，出错返回 null
	 */
	public static String getStringFromAssets(Context context, String name,
			String encoding) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads in 4 KB chunks until the end of the stream, then decodes all bytes at once so
			// that multi-byte characters are not split across chunks.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// A null encoding defaults to UTF-8; an unknown one throws and ends in the null return
			// below.
			return out.toString(encoding != null ? encoding : "UTF-8");
		} catch (Exception e) {
			log(SinaUtils.class, "getStringFromAssets error: " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 不限大小地测量 view，之后 getMeasuredWidth()/getMeasuredHeight() 可用
	 */
	public static void measureView(View v) {
		if (v == null) {
			return;
		}
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Only positive layout sizes are measured exactly; 0, WRAP_CONTENT and MATCH_PARENT fall
		// back to UNSPECIFIED, so the view takes its natural size. Example: height 120 gives
		// EXACTLY 120, while width MATCH_PARENT gives UNSPECIFIED.
		int widthSpec = p.width > 0 ? View.MeasureSpec.makeMeasureSpec(
				p.width, View.MeasureSpec.EXACTLY) : View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(
				p.height, View.MeasureSpec.EXACTLY) : View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(widthSpec, heightSpec);
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideInputMethod(Context context, View v) {
		if (context == null || v == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The view's window token identifies the window whose soft keyboard is hidden.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
}
