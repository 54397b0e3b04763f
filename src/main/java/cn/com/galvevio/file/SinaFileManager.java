package cn.com.galvevio.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.com.galvevio.uefa.db.LruCache;
import cn.com.galvevio.utils.MD5;
import cn.com.galvevio.utils.SinaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片文件缓存：缓存目录为 cacheDir/images，文件名为 URL 的 MD5。
 * 已缓存的图片立即显示；否则在线程池中下载，完成后在主线程显示，
 * 并发送 action 为 tag 的广播 (progressBarState=100, filename)。
 */
public class SinaFileManager {

	private static final String FOLDER_NAME = "images";
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	private static SinaFileManager sinaFileManager = null;

	private File folder = null;

	// 下载中的文件(绝对路径) -> 等待它的请求，同一文件只下载一次
	private final Map<String, List<Request>> pending = new HashMap<String, List<Request>>();

	private final ExecutorService executor = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				private int count = 0;

				@Override
				public synchronized Thread newThread(Runnable r) {
					Thread t = new Thread(r, "SinaFileManager-" + (++count));
					t.setDaemon(true);
					return t;
				}
			});

	public static synchronized SinaFileManager getInstance() {
		if (sinaFileManager == null) {
			sinaFileManager = new SinaFileManager();
		}
		return sinaFileManager;
	}

	private SinaFileManager() {
	}

	/**
	 * 设置缓存目录，每次调用都重新设置
	 */
	public synchronized void init(Context context) {
		if (context != null) {
			folder = getFolder(context);
		}
	}

	/**
	 * 缓存目录，优先用传入的 context 的 cacheDir
	 */
	private synchronized File getFolder(Context context) {
		File dir = folder;
		if (context != null && context.getCacheDir() != null) {
			dir = new File(context.getCacheDir(), FOLDER_NAME);
		}
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * URL 对应的已下载文件，没有则返回 null (tag 不用于查找)
	 */
	public File getFileByURL(Context context, String url, String tag) {
		if (url == null || url.trim().length() == 0) {
			return null;
		}
		File dir = getFolder(context);
		if (dir == null) {
			return null;
		}
		File file = new File(dir, MD5.EncoderByMD5(url));
		return file.exists() && file.length() > 0 ? file : null;
	}

	/**
	 * @param round
	 *            未使用
	 */
	public void setImageBitmap(Context context, ImageView iv, String url,
			String tag, boolean round) {
		load(context, iv, url, null, tag);
	}

	/**
	 * 同 setImageBitmap，并把图片放入内存缓存 (key 为 MD5.EncoderByMD5(url))
	 * 
	 * @param round
	 *            未使用
	 */
	public void setImageBitmapWithMemoryCache(Activity activity, ImageView iv,
			String url, LruCache<String, Bitmap> cache, String tag,
			boolean round) {
		load(activity, iv, url, cache, tag);
	}

	private void load(Context context, ImageView iv, String url,
			LruCache<String, Bitmap> cache, String tag) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		if (context == null && iv != null) {
			context = iv.getContext();
		}
		String key = MD5.EncoderByMD5(url);
		// 列表项会被复用：记下当前 URL，下载完成时只在仍一致时才显示
		if (iv != null) {
			iv.setTag(url);
		}

		// 内存缓存
		if (cache != null) {
			Bitmap bitmap = cache.get(key);
			if (bitmap != null) {
				if (iv != null) {
					iv.setImageBitmap(bitmap);
				}
				return;
			}
		}

		File dir = getFolder(context);
		if (dir == null) {
			return;
		}
		File file = new File(dir, key);

		// 文件缓存
		if (file.exists() && file.length() > 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				if (iv != null) {
					iv.setImageBitmap(bitmap);
				}
				if (cache != null) {
					cache.put(key, bitmap);
				}
				return;
			}
			file.delete();
		}

		// 下载
		Request request = new Request(context, iv, url, cache, tag);
		String path = file.getAbsolutePath();
		synchronized (pending) {
			List<Request> list = pending.get(path);
			if (list != null) {
				list.add(request);
				return;
			}
			list = new ArrayList<Request>();
			list.add(request);
			pending.put(path, list);
		}
		executor.execute(new DownloadTask(url, key, file));
	}

	private static class Request {
		final Context context;
		final ImageView iv;
		final String url;
		final LruCache<String, Bitmap> cache;
		final String tag;

		Request(Context context, ImageView iv, String url,
				LruCache<String, Bitmap> cache, String tag) {
			// 广播用应用的 context，不持有 Activity
			Context app = context != null ? context.getApplicationContext()
					: null;
			this.context = app != null ? app : context;
			this.iv = iv;
			this.url = url;
			this.cache = cache;
			this.tag = tag;
		}
	}

	private class DownloadTask implements Runnable {
		private final String url;
		private final String key;
		private final File file;

		DownloadTask(String url, String key, File file) {
			this.url = url;
			this.key = key;
			this.file = file;
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			try {
				if (!(file.exists() && file.length() > 0)) {
					download(url, file);
				}
				if (file.exists() && file.length() > 0) {
					bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					if (bitmap == null) {
						// 不是图片，删除
						file.delete();
					}
				}
			} catch (Throwable e) {
				SinaUtils.log(SinaFileManager.class, "download error: " + url
						+ " " + e);
			}
			final List<Request> list;
			synchronized (pending) {
				list = pending.remove(file.getAbsolutePath());
			}
			if (bitmap == null || list == null) {
				return;
			}
			final Bitmap result = bitmap;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onDownloaded(list, key, file, result);
				}
			});
		}
	}

	// 主线程：显示图片、放入内存缓存、发广播通知
	private void onDownloaded(List<Request> list, String key, File file,
			Bitmap bitmap) {
		Map<String, Context> tags = new LinkedHashMap<String, Context>();
		for (Request r : list) {
			if (r.cache != null) {
				r.cache.put(key, bitmap);
			}
			if (r.iv != null && r.url.equals(r.iv.getTag())) {
				r.iv.setImageBitmap(bitmap);
			}
			if (r.tag != null && r.context != null && !tags.containsKey(r.tag)) {
				tags.put(r.tag, r.context);
			}
		}
		for (Map.Entry<String, Context> e : tags.entrySet()) {
			Intent intent = new Intent(e.getKey());
			intent.putExtra("progressBarState", 100);
			intent.putExtra("filename", file.getName());
			e.getValue().sendBroadcast(intent);
		}
	}

	/**
	 * 下载到临时文件，完成后改名
	 */
	private void download(String url, File file) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File tmp = new File(dir, file.getName() + "."
				+ Thread.currentThread().getId() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				SinaUtils.log(SinaFileManager.class, "download " + url
						+ " status=" + code);
				return;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			out = null;
			if (!tmp.renameTo(file)) {
				SinaUtils.log(SinaFileManager.class, "rename failed: " + file);
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (tmp.exists()) {
				tmp.delete();
			}
		}
	}
}
