/*
 * Appends client statistics events to a text file in the app's private files directory. The
 * singleton keeps the latest context passed to getInstance, preferring its application context,
 * and writeClientLog does nothing until a context has been given. All instance methods are
 * synchronized, so concurrent events are written one whole line at a time.
 */
package cn.com.galvevio.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 客户端统计：每个事件追加一行 "yyyy-MM-dd HH:mm:ss 事件" 到应用 files 目录下的 client_log.txt
 */
public class LogManager {

	/** 日志文件名，位于 context.getFilesDir() */
	public static final String LOG_FILE_NAME = "client_log.txt";

	private static LogManager logManager = null;

	private Context context = null;

	private LogManager() {
	}

	/**
	 * 每次调用都换成当前应用的 context，不保留旧的
	 */
	public static synchronized LogManager getInstance(Context context) {
		if (logManager == null) {
			logManager = new LogManager();
		}
		if (context != null) {
			Context app = context.getApplicationContext();
			logManager.context = app != null ? app : context;
		}
		return logManager;
	}

	/**
	 * 日志文件，没有 context 时为 null
	 */
	public synchronized File getLogFile() {
		if (context == null) {
			return null;
		}
		return new File(context.getFilesDir(), LOG_FILE_NAME);
	}

	/**
	 * 记录一个统计事件
	 */
	public synchronized void writeClientLog(String event) {
		File file = getLogFile();
		if (file == null) {
			return;
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
				.format(new Date());
		Writer writer = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			// Append mode keeps earlier events; the writer is closed in finally whether or not the
			// write succeeded.
			writer = new OutputStreamWriter(new FileOutputStream(file, true),
					"UTF-8");
			writer.write(time + " " + event + "\n");
		} catch (IOException e) {
			// I/O errors are only logged, so a failed event is lost and the caller is not told.
			SinaUtils.log(LogManager.class, "writeClientLog error: " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
