package cn.com.galvevio.uefa.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.galvevio.uefa.client.DBIndex;
import cn.com.galvevio.uefa.client.VideoOrder;
import cn.com.galvevio.utils.SinaUtils;

/**
 * 数据库 uefa.db：列表 json 缓存 (table_list) 和登录帐号 (account)。
 * 数据库跟随应用的 context，context 变了就重新打开。
 */
public class DBManager {

	public static final String DB_NAME = "uefa.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_LIST = "table_list";
	private static final String LIST_KEY = "key";
	private static final String LIST_JSON = "json";
	private static final String LIST_STAMP = "stamp";

	private static final String TABLE_ACCOUNT = "account";
	private static final String ACCOUNT_TYPE = "type";
	private static final String ACCOUNT_NAME = "name";
	private static final String ACCOUNT_UID = "uid";
	private static final String ACCOUNT_TOKEN = "token";
	private static final String ACCOUNT_EXPIRES = "expires";

	private static DBManager dbManager = null;

	private DBHelper helper = null;
	private Context helperContext = null;

	public static synchronized DBManager getInstance() {
		if (dbManager == null) {
			dbManager = new DBManager();
		}
		return dbManager;
	}

	private DBManager() {
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LIST + " ("
					+ LIST_KEY + " TEXT PRIMARY KEY, " + LIST_JSON + " TEXT, "
					+ LIST_STAMP + " INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCOUNT + " ("
					+ ACCOUNT_TYPE + " TEXT PRIMARY KEY, " + ACCOUNT_NAME
					+ " TEXT, " + ACCOUNT_UID + " TEXT, " + ACCOUNT_TOKEN
					+ " TEXT, " + ACCOUNT_EXPIRES + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIST);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNT);
			onCreate(db);
		}
	}

	/**
	 * 当前应用的数据库；应用 context 变了 (如新的 Application) 就关闭旧的重新打开
	 */
	private SQLiteDatabase getDatabase(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (helper == null || helperContext != app) {
			if (helper != null) {
				try {
					helper.close();
				} catch (Exception e) {
				}
			}
			helper = new DBHelper(app);
			helperContext = app;
		}
		return helper.getWritableDatabase();
	}

	/* ---------------- 列表缓存 ---------------- */

	public TableListItem getTableListItem(Context context, VideoOrder order) {
		if (order == null) {
			return null;
		}
		return getTableListItem(context, order.toString());
	}

	public TableListItem getTableListItem(Context context, DBIndex dbIndex) {
		if (dbIndex == null) {
			return null;
		}
		return getTableListItem(context, dbIndex.name());
	}

	/**
	 * 没有缓存返回 null
	 */
	public synchronized TableListItem getTableListItem(Context context,
			String key) {
		if (context == null || key == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = getDatabase(context).query(TABLE_LIST,
					new String[] { LIST_JSON, LIST_STAMP }, LIST_KEY + "=?",
					new String[] { key }, null, null, null);
			if (cursor.moveToFirst()) {
				return new TableListItem(key, cursor.getString(0),
						cursor.getLong(1));
			}
		} catch (Exception e) {
			SinaUtils.log(DBManager.class, "getTableListItem error: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public void updateTableListItem(Context context, VideoOrder order,
			String json) {
		if (order == null) {
			return;
		}
		updateTeabListItem(context, order.toString(), json);
	}

	public void updateTableListItem(Context context, DBIndex dbIndex,
			String json) {
		if (dbIndex == null) {
			return;
		}
		updateTeabListItem(context, dbIndex.name(), json);
	}

	/**
	 * 保存 key 对应的 json，时间为当前时间
	 */
	public synchronized void updateTeabListItem(Context context, String key,
			String json) {
		if (context == null || key == null || json == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put(LIST_KEY, key);
			values.put(LIST_JSON, json);
			values.put(LIST_STAMP, System.currentTimeMillis());
			getDatabase(context).insertWithOnConflict(TABLE_LIST, null,
					values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			SinaUtils.log(DBManager.class, "updateTableListItem error: " + e);
		}
	}

	/**
	 * 距上次保存 (stamp, 毫秒) 已过 interval 毫秒时需要更新
	 */
	public boolean isNeedUpdate(long stamp, long interval) {
		return System.currentTimeMillis() - stamp >= interval;
	}

	/* ---------------- 帐号 ---------------- */

	/**
	 * 没有登录的帐号返回 null
	 */
	public synchronized AccountItem getAccountItem(Context context,
			AccountItem.Type type) {
		if (context == null || type == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = getDatabase(context).query(
					TABLE_ACCOUNT,
					new String[] { ACCOUNT_NAME, ACCOUNT_UID, ACCOUNT_TOKEN,
							ACCOUNT_EXPIRES }, ACCOUNT_TYPE + "=?",
					new String[] { type.name() }, null, null, null);
			if (cursor.moveToFirst()) {
				return new AccountItem(type, cursor.getString(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getLong(3));
			}
		} catch (Exception e) {
			SinaUtils.log(DBManager.class, "getAccountItem error: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 保存帐号 (同类型的帐号只有一个，覆盖旧的)
	 */
	public synchronized boolean saveAccountItem(Context context,
			AccountItem item) {
		if (context == null || item == null) {
			return false;
		}
		AccountItem.Type type = item.getType() != null ? item.getType()
				: AccountItem.Type.Weibo;
		try {
			ContentValues values = new ContentValues();
			values.put(ACCOUNT_TYPE, type.name());
			values.put(ACCOUNT_NAME, item.getName());
			values.put(ACCOUNT_UID, item.getUid());
			values.put(ACCOUNT_TOKEN, item.getToken());
			values.put(ACCOUNT_EXPIRES, item.getExpiry());
			return getDatabase(context).insertWithOnConflict(TABLE_ACCOUNT,
					null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} catch (Exception e) {
			SinaUtils.log(DBManager.class, "saveAccountItem error: " + e);
			return false;
		}
	}

	/**
	 * 删除帐号
	 */
	public synchronized boolean deleteAccountItem(Context context,
			AccountItem.Type type) {
		if (context == null || type == null) {
			return false;
		}
		try {
			return getDatabase(context).delete(TABLE_ACCOUNT,
					ACCOUNT_TYPE + "=?", new String[] { type.name() }) > 0;
		} catch (Exception e) {
			SinaUtils.log(DBManager.class, "deleteAccountItem error: " + e);
			return false;
		}
	}
}
