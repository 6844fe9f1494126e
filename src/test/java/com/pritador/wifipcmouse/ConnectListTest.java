package com.pritador.wifipcmouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectListTest {

	@Test
	public void launcherOpensConnectListWhichAsksForAnAddress() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertEquals(ConnectList.class.getName(), info.activityInfo.name);
		ConnectList activity = Robolectric.buildActivity(ConnectList.class,
				launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
		activity.findViewById(R.id.bconnects).performClick();
		assertEquals("Enter valid IP Address", ShadowToast.getTextOfLatestToast());
	}
}
