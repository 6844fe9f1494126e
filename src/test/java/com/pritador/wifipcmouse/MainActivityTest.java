package com.pritador.wifipcmouse;

import static com.pritador.wifipcmouse.PcRule.dialog;
import static com.pritador.wifipcmouse.PcRule.shows;
import static com.pritador.wifipcmouse.PcRule.text;
import static com.pritador.wifipcmouse.PcRule.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public PcRule pc = new PcRule();

	static View pad(MainActivity m, int layout) {
		return ((LinearLayout) m.findViewById(layout)).getChildAt(0);
	}

	/** A touch of the pad with the given number of fingers, all at (x, y). */
	static void fingers(View v, int action, int count, float x, float y) {
		PointerProperties[] props = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new PointerProperties();
			props[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = x;
			coords[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	String tap(View key, String name) {
		touch(key, MotionEvent.ACTION_DOWN);
		touch(key, MotionEvent.ACTION_UP);
		String line = pc.received("key");
		pc.pc.lines.clear();
		assertTrue(line, line.endsWith(" " + name));
		return line;
	}

	/** A key shows its pressed form while down and its plain form again when let go. */
	static void press(View key, int pressed, int plain) {
		touch(key, MotionEvent.ACTION_DOWN);
		assertTrue(shows(key, pressed));
		touch(key, MotionEvent.ACTION_UP);
		assertTrue(shows(key, plain));
	}

	@Test
	public void threeTabsOpenOnTheTabAsked() {
		MainActivity m = PcRule.openFromStart(0, MainActivity.class).get();
		TabHost tabs = (TabHost) m.findViewById(R.id.tabhost);
		String[] titles = {"Touchpad", "Keyboard", "Function"};
		for (int i = 0; i < 3; i++) {
			View indicator = shadowOf(shadowOf(tabs).getSpecByTag("tab" + (i + 1))).getIndicatorAsView();
			assertEquals(titles[i], ((TextView) indicator.findViewById(R.id.tabTitleText)).getText());
		}
		assertEquals(0, tabs.getCurrentTab());
		Intent keyboard = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 1);
		assertEquals(1, ((TabHost) Robolectric.buildActivity(MainActivity.class, keyboard).setup().get()
				.findViewById(R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void touchpadMovesClicksAndDrags() {
		MainActivity m = PcRule.openFromStart(0, MainActivity.class).get();
		View touchpad = pad(m, R.id.canvas);
		fingers(touchpad, MotionEvent.ACTION_DOWN, 1, 10, 10);
		fingers(touchpad, MotionEvent.ACTION_MOVE, 1, 20, 15);
		assertEquals("pointer dx=60.0 dy=30.0 click=null", pc.received("pointer"));
		for (int f = 1; f <= 3; f++) {
			pc.pc.lines.clear();
			fingers(touchpad, MotionEvent.ACTION_DOWN, 1, 10, 10);
			if (f > 1) fingers(touchpad, MotionEvent.ACTION_POINTER_DOWN | (f - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT, f, 10, 10);
			fingers(touchpad, MotionEvent.ACTION_UP, 1, 10, 10);
			assertEquals("pointer dx=0.0 dy=0.0 click=" + new String[] {"lc", "rc", "mc"}[f - 1], pc.received("pointer"));
		}
		pc.pc.lines.clear();
		fingers(touchpad, MotionEvent.ACTION_DOWN, 1, 10, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		fingers(touchpad, MotionEvent.ACTION_MOVE, 1, 30, 10);
		assertEquals("pointer dx=120.0 dy=0.0 click=ll", pc.received("pointer"));
		fingers(touchpad, MotionEvent.ACTION_UP, 1, 30, 10);

		View slider = pad(m, R.id.canvasslider);
		fingers(slider, MotionEvent.ACTION_DOWN, 1, 5, 10);
		fingers(slider, MotionEvent.ACTION_MOVE, 1, 5, 20);
		assertEquals("scroll 180.0", pc.received("scroll"));
	}

	@Test
	public void keysAreSentOnReleaseAndRepeatWhenHeld() throws Exception {
		MainActivity m = PcRule.openFromStart(0, MainActivity.class).get();
		press(m.findViewById(R.id.bq), R.drawable.bqp, R.drawable.bq);
		assertEquals("key shift=0 ctrl=0 win=0 alt=0 bq", pc.received("key"));
		assertEquals("key shift=0 ctrl=0 win=0 alt=0 benter", pc.hold(m.findViewById(R.id.benter)));
		pc.cancel(m.findViewById(R.id.bq));
	}

	@Test
	public void togglesSetTheirFlagsAndSurviveATurn() {
		ActivityController<MainActivity> controller = PcRule.openFromStart(0, MainActivity.class);
		MainActivity m = controller.get();
		int[] toggles = {R.id.bshiftoff, R.id.bctrloff, R.id.bwinoff, R.id.baltoff};
		int[] on = {R.drawable.bshifton, R.drawable.bctrlon, R.drawable.bwinon, R.drawable.balton};
		int[] onLand = {R.drawable.bshiftonl, R.drawable.bctrlonl, R.drawable.bwinonl, R.drawable.baltonl};
		String[] names = {"bshiftoff", "bctrloff", "bwinoff", "baltoff"};
		String[] flags = {"1000", "0100", "0010", "0001"};
		for (int i = 0; i < 4; i++) {
			tap(m.findViewById(toggles[i]), names[i]);
			assertTrue(shows(m.findViewById(toggles[i]), on[i]));
			String line = tap(m.findViewById(R.id.ba), "ba");
			assertEquals("key shift=" + flags[i].charAt(0) + " ctrl=" + flags[i].charAt(1) + " win=" + flags[i].charAt(2)
					+ " alt=" + flags[i].charAt(3) + " ba", line);
			tap(m.findViewById(toggles[i]), names[i]);
		}
		tap(m.findViewById(R.id.bcapsoff), "bcapsoff");
		assertTrue(shows(m.findViewById(R.id.bcapsoff), R.drawable.bcapson));
		tap(m.findViewById(R.id.bcapsoff), "bcapsoff");
		assertTrue(shows(m.findViewById(R.id.bcapsoff), R.drawable.bcapsoff));

		for (int i = 0; i < 4; i++) tap(m.findViewById(toggles[i]), names[i]);
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(m.getResources().getConfiguration()));
		for (int i = 0; i < 4; i++) assertTrue(shows(m.findViewById(toggles[i]), onLand[i]));
		press(m.findViewById(R.id.ba), R.drawable.bapl, R.drawable.bal);
		assertEquals("key shift=1 ctrl=1 win=1 alt=1 ba", pc.received("key"));
		pc.pc.lines.clear();
		for (int i = 0; i < 4; i++) {
			tap(m.findViewById(toggles[i]), names[i]);
			assertTrue(shows(m.findViewById(toggles[i]), new int[] {R.drawable.bshiftoffl, R.drawable.bctrloffl,
					R.drawable.bwinoffl, R.drawable.baltoffl}[i]));
		}
		assertEquals("key shift=0 ctrl=0 win=0 alt=0 bz", tap(m.findViewById(R.id.bz), "bz"));

		for (int i = 0; i < 4; i++) tap(m.findViewById(toggles[i]), names[i]);
		MainActivity again = PcRule.openFromStart(0, MainActivity.class).get();
		assertEquals("key shift=0 ctrl=0 win=0 alt=0 bz", tap(again.findViewById(R.id.bz), "bz"));
	}

	@Test
	public void functionKeysSendTheirNames() {
		MainActivity m = PcRule.openFromStart(0, MainActivity.class).get();
		int[] ids = {R.id.bf1, R.id.bf2, R.id.bf3, R.id.bf4, R.id.bf5, R.id.bf6, R.id.bf7, R.id.bf8, R.id.bf9, R.id.bf10,
				R.id.bf11, R.id.bf12, R.id.bcut, R.id.bcopy, R.id.bpaste, R.id.bprintscreen, R.id.bscrolllock,
				R.id.bpausebreak, R.id.binsert, R.id.bkhome, R.id.bpageup, R.id.bdelete, R.id.bend, R.id.bpagedown};
		String[] names = {"bf1", "bf2", "bf3", "bf4", "bf5", "bf6", "bf7", "bf8", "bf9", "bf10", "bf11", "bf12", "bcut",
				"bcopy", "bpaste", "bprint", "bscroll", "bpause", "binsert", "bhome", "bpageup", "bdelete", "bend", "bpagedown"};
		for (int i = 0; i < ids.length; i++) tap(m.findViewById(ids[i]), names[i]);
	}

	@Test
	public void speedsAreSetResetAndUsed() {
		MainActivity m = PcRule.openFromStart(0, MainActivity.class).get();
		shadowOf(m).clickMenuItem(R.id.trackingspeed);
		assertEquals("Tracking Speed", ((TextView) dialog().findViewById(R.id.speedtitle)).getText());
		((SeekBar) dialog().findViewById(R.id.speedseek)).setProgress(8);
		dialog().findViewById(R.id.bspeedok).performClick();
		assertEquals(10, m.getSharedPreferences("cmouse", 0).getInt("track", 0));
		View touchpad = pad(m, R.id.canvas);
		fingers(touchpad, MotionEvent.ACTION_DOWN, 1, 10, 10);
		fingers(touchpad, MotionEvent.ACTION_MOVE, 1, 11, 10);
		assertEquals("pointer dx=10.0 dy=0.0 click=null", pc.received("pointer"));

		shadowOf(m).clickMenuItem(R.id.scrollingspeed);
		assertEquals("Scrolling Speed", ((TextView) dialog().findViewById(R.id.speedtitle)).getText());
		((SeekBar) dialog().findViewById(R.id.speedseek)).setProgress(2);
		dialog().findViewById(R.id.bspeedok).performClick();
		View slider = pad(m, R.id.canvasslider);
		fingers(slider, MotionEvent.ACTION_DOWN, 1, 5, 10);
		fingers(slider, MotionEvent.ACTION_MOVE, 1, 5, 11);
		assertEquals("scroll 6.0", pc.received("scroll"));

		shadowOf(m).clickMenuItem(R.id.trackingspeed);
		dialog().findViewById(R.id.bspeedreset).performClick();
		assertEquals(6, m.getSharedPreferences("cmouse", 0).getInt("track", 0));
		dialog().findViewById(R.id.bspeedok).performClick();
		pc.pc.lines.clear();
		fingers(touchpad, MotionEvent.ACTION_MOVE, 1, 12, 10);
		assertEquals("pointer dx=6.0 dy=0.0 click=null", pc.received("pointer"));

		shadowOf(m).clickMenuItem(R.id.mousehelp);
		assertTrue(text(dialog().getWindow().getDecorView()).contains("Touchpad"));
	}
}
