package cn.com.galvevio.uefa.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.galvevio.uefa.ui.R;

/**
 * 设置项：文件名为 R.string.key_sharedpreference_name，key 为 keyResId 的字符串
 */
public class SharedPreferenceData {

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(
				context.getString(R.string.key_sharedpreference_name),
				Context.MODE_PRIVATE);
	}

	public static boolean getBooleanSp(Context context, int keyResId,
			boolean def) {
		return getSp(context).getBoolean(context.getString(keyResId), def);
	}

	public static void writeBooleanSp(Context context, int keyResId,
			boolean value) {
		getSp(context).edit().putBoolean(context.getString(keyResId), value)
				.commit();
	}
}
