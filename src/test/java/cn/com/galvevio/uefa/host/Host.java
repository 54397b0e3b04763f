/*
 * Test-side control over the app's network and background work. serverDown and serverHeld change
 * the shared HttpClient from ClientManager until they are closed, so a test must close them,
 * usually with try-with-resources, before later calls run normally. waitUntil and settle poll
 * while idling the main looper, so results that AsyncTasks and downloads post back actually run.
 * drain waits for both worker pools and the looper to go quiet between tests.
 */
package cn.com.galvevio.uefa.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import cn.com.galvevio.file.SinaFileManager;
import cn.com.galvevio.uefa.client.ClientManager;

import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import java.util.function.BooleanSupplier;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.robolectric.util.ReflectionHelpers;

/**
 * Waiting for the app's background work (AsyncTasks, executor threads, image downloads against the
 * stand-in servers) while the main looper runs what they post.
 */
public class Host {

	/** What {@link #serverDown()} gives back; closing it brings the stand-in back. */
	public interface ServerDown extends AutoCloseable {
		@Override
		void close();
	}

	/** Until closed, every request of the app's HttpClient goes through a proxy where nothing listens. */
	public static ServerDown serverDown() {
		// The proxy goes into the shared client's params, so every call made through ClientManager
		// is affected until close removes that one parameter.
		HttpParams params = ClientManager.getInstance().getHttpClient().getParams();
		ConnRouteParams.setDefaultProxy(params, new HttpHost("127.0.0.1", 9));
		return () -> params.removeParameter(ConnRouteParams.DEFAULT_PROXY);
	}

	/** What {@link #serverHeld()} gives back: requests wait until it is closed. */
	public static class Held implements ServerDown {
		private final DefaultHttpClient client = (DefaultHttpClient) ClientManager.getInstance().getHttpClient();
		private final Semaphore gate = new Semaphore(0);
		private final AtomicInteger arrived = new AtomicInteger();
		/**
		 * Each request is counted and then blocks on a semaphore that starts with no permits, so
		 * request threads stop before sending until close.
		 */
		private final HttpRequestInterceptor waiting = (request, context) -> {
			arrived.incrementAndGet();
			gate.acquireUninterruptibly();
		};

		private Held() {
			client.addRequestInterceptor(waiting);
		}

		/** Waits until n requests in all are held. */
		public void await(int n) {
			// The count is cumulative since construction, so await(n) also returns once more than
			// n requests have arrived.
			waitUntil(n + " held requests", () -> arrived.get() >= n);
		}

		@Override
		public void close() {
			// The interceptor is removed first so that later requests pass straight through. The
			// release then frees every request already blocked on the gate, up to 1000.
			client.removeRequestInterceptorByClass(waiting.getClass());
			gate.release(1000);
		}
	}

	/** Until closed, each request of the app's HttpClient waits before it is sent, as on a slow network. */
	public static Held serverHeld() {
		return new Held();
	}

	public static void waitUntil(String what, BooleanSupplier condition) {
		// Polls every 20 ms for up to 15 seconds. The main looper is idled before each check, so
		// work posted from background threads, such as onPostExecute, has run when the condition
		// is read.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets running background work finish and the main looper drain. */
	public static void settle(long millis) {
		// There is no condition: the loop runs for the full time, then idles once more, so
		// settle(0) is a single idle of the main looper.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until no image download or AsyncTask of this test is still running, so none of them
	 * posts into the next test (run after each test that starts screens).
	 */
	public static void drain() {
		// SinaFileManager's private executor is read by reflection, so this breaks if that field
		// is renamed.
		ThreadPoolExecutor images = ReflectionHelpers.getField(SinaFileManager.getInstance(), "executor");
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Both pools must have no active thread and an empty queue, and the looper must be idle,
		// all in the same poll, because a finishing task can post to the looper or queue more
		// work.
		waitUntil("background work", () -> quiet(images) && quiet(tasks) && shadowOf(Looper.getMainLooper()).isIdle());
	}

	private static boolean quiet(ThreadPoolExecutor executor) {
		return executor.getActiveCount() == 0 && executor.getQueue().isEmpty();
	}
}
