/*
 * Robolectric shadows that hand tab and activity-group behaviour back to the real framework. The
 * empty @Implements classes replace Robolectric's recording shadows, so real code runs, including
 * LocalActivityManager starting each tab's activity. ParentActivity falls back to the activity's
 * own parent field, and the chain RealTabActivity, RealActivityGroup, ParentActivity gives every
 * activity kind that fallback. NoSdkSandbox answers a framework check with a constant.
 */
package cn.com.galvevio.uefa.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's adjustments (Robolectric standing in for a device), registered in
 * robolectric.properties: Robolectric's own TabActivity/TabHost/TabSpec/ActivityGroup shadows only
 * record tabs, so these empty shadows let the real framework (LocalActivityManager) start each
 * tab's activity, and an embedded activity sees its real parent.
 */
public class HostShadows {

	@Implements(Activity.class)
	public static class ParentActivity extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			// When the shadow has no parent recorded, as for activities that LocalActivityManager
			// starts inside a tab, the real Activity's mParent field is returned.
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/**
	 * Having no overrides and extending ParentActivity means the real ActivityGroup code runs,
	 * with the parent fallback added.
	 */
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ParentActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * isInAndroidSdk is false because this class is not part of the public SDK; answering false
	 * treats no intent as a sandbox activity intent.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
