package com.pritador.wifipcmouse;

import static com.pritador.wifipcmouse.PcRule.dialog;
import static com.pritador.wifipcmouse.PcRule.startList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public PcRule pc = new PcRule();

	@Test
	public void listsSevenScreensAndEachRowOpensItsOwn() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		ListView list = startList(start);
		String[] titles = {"Basic Input", "File Manager", "VLC", "Media", "Desktop", "Task Manager", "Power"};
		Class<?>[] screens = {MainActivity.class, Fileexp.class, Vlc.class, Media.class, Desktop.class, Taskmanager.class, Power.class};
		assertEquals(7, list.getAdapter().getCount());
		for (int row = 0; row < 7; row++) {
			Item1 item = (Item1) list.getAdapter().getItem(row);
			assertEquals(titles[row], item.getTitle());
			assertNotNull(item.getImage());
			assertTrue(item.getDesc().length() > 0);
			list.performItemClick(null, row, row);
			Intent opened = shadowOf(start).getNextStartedActivity();
			assertEquals(screens[row].getName(), opened.getComponent().getClassName());
		}
		list.performItemClick(null, 0, 0);
		assertEquals(0, shadowOf(start).getNextStartedActivity().getExtras().getInt("tab"));
	}

	@Test
	public void settingsFromStartGoToTheNextCommand() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		ConnectListTest.changeSettings(start, R.id.startsettings, pc);
		Power power = PcRule.openFromStart(6, Power.class).get();
		power.findViewById(R.id.bshutdown).performClick();
		dialog().findViewById(R.id.byes).performClick();
		assertEquals("power 1 shut down", pc.received("power"));
	}

	@Test
	public void exitClosesStart() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		shadowOf(start).clickMenuItem(R.id.startexit);
		assertTrue(start.isFinishing());
	}
}
