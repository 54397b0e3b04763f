package cn.com.galvevio.uefa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithFourTabsAndTheVideoTabInside() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(4, tabs.getTabCount());
		String[] titles = { "点播", "直播", "赛程", "设置" };
		for (int i = 0; i < titles.length; i++) {
			TextView tv = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_item_tv);
			assertEquals(titles[i], tv.getText().toString());
		}
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof VideoActivity);
	}
}
