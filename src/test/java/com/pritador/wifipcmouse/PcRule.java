package com.pritador.wifipcmouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import pcserver.PcServer;

/** The PC server stand-in on 127.0.0.1 with a folder of its own as drive C, and the app's settings pointing at it. */
public class PcRule extends ExternalResource {
	static final String PASSWORD = "pw";
	File drive;
	PcServer pc;
	DatagramSocket late;

	@Override
	protected void before() throws Throwable {
		drive = Files.createTempDirectory("drive").toFile();
		pc = new PcServer(PASSWORD, 0, 0, Collections.singletonMap("C", drive),
				Arrays.asList("Notepad", "Explorer"), Arrays.asList("notepad", "explorer"));
		settings().edit().putString("ipaddress", "127.0.0.1").putString("conpass", PASSWORD)
				.putString("udpport", "" + pc.udpPort()).putString("tcpport", "" + pc.tcpPort()).commit();
	}

	@Override
	protected void after() {
		try {
			pc.close();
			if (late != null) late.close();
			try (var walk = Files.walk(drive.toPath())) {
				walk.sorted(Collections.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** From now on the PC answers each command 20 s late, with that reply. */
	void answersLate(String reply) throws Exception {
		int port = pc.udpPort();
		pc.close();
		while (late == null)
			try {
				late = new DatagramSocket(port, InetAddress.getLoopbackAddress());
			} catch (java.net.BindException closing) {
				Thread.sleep(10);
			}
		new Thread(() -> {
			try {
				while (true) {
					DatagramPacket asked = new DatagramPacket(new byte[1024], 1024);
					late.receive(asked);
					Thread.sleep(20000);
					late.send(new DatagramPacket(reply.getBytes(), reply.length(), asked.getSocketAddress()));
				}
			} catch (Exception e) {
			}
		}).start();
	}

	/** Runs what the UI thread does and returns the seconds that it took. */
	static long seconds(Runnable uiThread) {
		long start = System.nanoTime();
		uiThread.run();
		return (System.nanoTime() - start) / 1000000000;
	}

	static android.content.SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("iplist", 0);
	}

	/** The first line that the PC printed since the test began and that starts so, waited for. */
	String received(String prefix) {
		waitUntil(() -> {
			synchronized (pc.lines) {
				return pc.lines.stream().anyMatch(l -> l.startsWith(prefix));
			}
		});
		synchronized (pc.lines) {
			return pc.lines.stream().filter(l -> l.startsWith(prefix)).findFirst().get();
		}
	}

	/** Runs the main looper until the condition holds, for 60 seconds at most (a subnet search takes 26). */
	static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 2400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	static ListView startList(Start start) {
		return (ListView) ((LinearLayout) start.findViewById(R.id.startlayout)).getChildAt(0);
	}

	/** Opens Start as ConnectList does, taps its row and opens the screen that the row starts. */
	static <T extends Activity> ActivityController<T> openFromStart(int row, Class<T> screen) {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		startList(start).performItemClick(null, row, row);
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The mic tab asks the speech recognizer; what it heard is listed, and the text tapped is typed on the PC. */
	void voiceTyping(Activity screen) {
		screen.findViewById(R.id.toptabmic).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("hello world", "yellow world"))));
		ListView heard = (ListView) dialog().findViewById(R.id.voicelist);
		assertEquals(2, heard.getAdapter().getCount());
		assertTrue(readable(heard));
		heard.performItemClick(null, 1, 1);
		assertEquals("type yellow world", received("type"));
	}

	/** The top tabs open the touchpad (tab 0) and the keyboard (tab 1). */
	static void topTabs(Activity screen) {
		int[] tabs = {R.id.toptabmouse, R.id.toptabkey};
		for (int tab = 0; tab < 2; tab++) {
			screen.findViewById(tabs[tab]).performClick();
			Intent opened = shadowOf(screen).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(tab, opened.getExtras().getInt("tab"));
		}
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** All the text that a view and those in it show. */
	static String text(View v) {
		if (v instanceof TextView) return ((TextView) v).getText() + "\n";
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** Whether the text of a list's first row is drawn in another colour than the list's background. */
	static boolean readable(ListView list) {
		return readable(list.getAdapter().getView(0, null, list), ((ColorDrawable) list.getBackground()).getColor());
	}

	static boolean readable(View v, int background) {
		if (v instanceof TextView) return ((TextView) v).getCurrentTextColor() != background;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (!readable(((ViewGroup) v).getChildAt(i), background)) return false;
		return true;
	}

	/** Holds a key past the app's 500 ms and lets it go; returns the third line that the PC got meanwhile. */
	String hold(View key) {
		pc.lines.clear();
		touch(key, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitUntil(() -> pc.lines.size() >= 3);
		touch(key, MotionEvent.ACTION_UP);
		return pc.lines.get(2);
	}

	/** Holds a key past the app's 500 ms and has the touch cancelled: the key is sent no more. */
	void cancel(View key) throws InterruptedException {
		touch(key, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitUntil(() -> pc.lines.size() >= 3);
		touch(key, MotionEvent.ACTION_CANCEL);
		Thread.sleep(100);
		pc.lines.clear();
		Thread.sleep(300);
		assertTrue(pc.lines.isEmpty());
	}

	/** Whether a view's background is that drawable, told as the app tells it: by ConstantState. */
	static boolean shows(View v, int drawable) {
		return v.getBackground().getConstantState() == v.getResources().getDrawable(drawable).getConstantState();
	}

	static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
	}
}
