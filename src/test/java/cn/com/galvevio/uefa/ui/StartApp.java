/*
 * Launches the main activity under Robolectric with native graphics and waits until the list on
 * its embedded video screen holds more than one entry. It then draws the window's decor view into
 * a bitmap and writes it as a PNG. A list that never fills is only reported on standard output, so
 * a screenshot is still written.
 */
package cn.com.galvevio.uefa.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import cn.com.galvevio.uefa.host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test suite): launches MainActivity in Robolectric,
 * brings it to resumed, waits for the video tab to fill from the stand-in servers and saves a
 * screenshot of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The native graphics library sets up its NIO buffer classes on the first thread that needs them,
		// and aborts the JVM when that is one of the app's background image loaders: set them up here.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The video screen is reached as the local activity manager's current activity, so this
		// cast relies on the main activity showing that screen first after setup.
		final ListView list = ((VideoActivity) main.getLocalActivityManager().getCurrentActivity()).getListView();
		try {
			Host.waitUntil("the video list", () -> list.getAdapter().getCount() > 1);
		} catch (AssertionError e) {
			System.out.println("The video list stayed empty: " + e.getMessage());
		}
		Host.settle(1500);

		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The screenshot system property overrides the output path, and mkdirs creates missing
		// directories so the stream can open.
		File file = new File(System.getProperty("screenshot", "target/screenshots/main.png")).getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("MainActivity is resumed; screenshot saved to " + file);
	}
}
