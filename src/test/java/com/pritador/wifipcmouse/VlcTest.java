package com.pritador.wifipcmouse;

import static com.pritador.wifipcmouse.PcRule.dialog;
import static com.pritador.wifipcmouse.PcRule.readable;
import static com.pritador.wifipcmouse.PcRule.text;
import static com.pritador.wifipcmouse.PcRule.touch;
import static com.pritador.wifipcmouse.PcRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The VLC screen against Debian's VLC on 127.0.0.1:8080, playing two short audio files that the test makes. */
@RunWith(RobolectricTestRunner.class)
public class VlcTest {
	@Rule
	public PcRule pc = new PcRule();
	File media;
	Process vlc;
	Vlc v;
	/** Each address asked of VLC over HTTP, the app's and the test's own, as the cookie handler sees them. */
	final List<String> asked = Collections.synchronizedList(new ArrayList<>());

	static void wav(File file, int seconds) throws Exception {
		AudioFormat format = new AudioFormat(8000, 8, 1, false, false);
		byte[] silence = new byte[8000 * seconds];
		java.util.Arrays.fill(silence, (byte) 0x80);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, silence.length),
				AudioFileFormat.Type.WAVE, file);
	}

	@Before
	public void startVlc() throws Exception {
		media = Files.createTempDirectory("vlc").toFile();
		media.setReadable(true, false);
		media.setExecutable(true, false);
		wav(new File(media, "alpha.wav"), 30);
		wav(new File(media, "beta.wav"), 20);
		List<String> command = new ArrayList<>();
		if (System.getProperty("user.name").equals("root")) command.addAll(List.of("runuser", "-u", "nobody", "--"));
		command.addAll(List.of("cvlc", "-I", "http", "--http-host", "127.0.0.1", "--http-port", "8080",
				"--http-password", "VLC_HTTP_PASSWORD", "--aout", "dummy", "--vout", "dummy",
				new File(media, "alpha.wav").getPath(), new File(media, "beta.wav").getPath()));
		vlc = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(media, "vlc.log")).start();
		waitUntil(() -> status().contains("<state>playing</state>"));
		new File(pc.drive, "Music").mkdir();
		Files.write(new File(pc.drive, "Music/song.mp3").toPath(), new byte[100]);
		CookieHandler.setDefault(new CookieHandler() {
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
				asked.add(uri.toString());
				return Collections.emptyMap();
			}

			public void put(URI uri, Map<String, List<String>> headers) {
			}
		});
		v = PcRule.openFromStart(2, Vlc.class).get();
		waitUntil(() -> title().equals("alpha.wav"));
	}

	@After
	public void stopVlc() throws Exception {
		v.finish();
		CookieHandler.setDefault(null);
		List<ProcessHandle> running = vlc.descendants().collect(java.util.stream.Collectors.toList());
		running.add(vlc.toHandle());
		for (ProcessHandle p : running) {
			p.destroyForcibly();
			p.onExit().get();
		}
		for (File f : media.listFiles()) f.delete();
		media.delete();
	}

	/** VLC's status.xml, or "" while it doesn't answer. */
	static String status() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/requests/status.xml").openConnection();
			c.setRequestProperty("Authorization", "Basic "
					+ Base64.getEncoder().encodeToString(":VLC_HTTP_PASSWORD".getBytes(StandardCharsets.UTF_8)));
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			return "";
		}
	}

	static String vlcSays(String tag) {
		Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(status());
		return m.find() ? m.group(1) : "";
	}

	static int time() {
		return Integer.parseInt(vlcSays("time"));
	}

	int asked(String what) {
		synchronized (asked) {
			return (int) asked.stream().filter(a -> a.endsWith(what)).count();
		}
	}

	String title() {
		return ((TextView) v.findViewById(R.id.vlctext)).getText().toString();
	}

	int playArt() {
		return shadowOf(((ImageView) v.findViewById(R.id.vlcplay)).getDrawable()).getCreatedFromResId();
	}

	/** Taps a control, and checks that the PC is told of it too. */
	void tap(int control, String toThePc) {
		pc.pc.lines.clear();
		v.findViewById(control).performClick();
		assertEquals(toThePc, pc.received("vlc"));
	}

	@Test
	public void showsWhatVlcPlays() {
		waitUntil(() -> time() >= 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitUntil(() -> !((TextView) v.findViewById(R.id.vlctextplayed)).getText().toString().equals("00:00"));
		assertEquals("00:30", ((TextView) v.findViewById(R.id.vlctexttotal)).getText().toString());
		assertTrue(((TextView) v.findViewById(R.id.vlctextplayed)).getText().toString().matches("00:0\\d"));
		int progress = ((SeekBar) v.findViewById(R.id.vlcseekvalue)).getProgress();
		assertTrue(progress > 0 && progress < 40);
		assertEquals(R.drawable.vlcpause, playArt());
	}

	@Test
	public void transportActsOnVlc() {
		tap(R.id.vlcplay, "vlc window 2 with a web command");
		waitUntil(() -> vlcSays("state").equals("paused") && playArt() == R.drawable.vlcplay);
		tap(R.id.vlcnext, "vlc window 2 with a web command");
		waitUntil(() -> title().equals("beta.wav"));
		tap(R.id.vlcprevious, "vlc window 2 with a web command");
		waitUntil(() -> title().equals("alpha.wav"));
		tap(R.id.vlcfull, "vlc window 2 with a web command");
		tap(R.id.vlcstop, "vlc window 2 with a web command");
		waitUntil(() -> vlcSays("state").equals("stopped"));
	}

	@Test
	public void seekBarAndSkipsSeek() {
		((SeekBar) v.findViewById(R.id.vlcseekvalue)).setProgress(50);
		waitUntil(() -> time() >= 14);
		View for10 = v.findViewById(R.id.vlcfor10);
		int before = time();
		touch(for10, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.for10pressed, shadowOf(((ImageView) for10).getDrawable()).getCreatedFromResId());
		touch(for10, MotionEvent.ACTION_UP);
		assertTrue(time() >= before + 9);
		assertEquals("vlc window 2 with a web command", pc.received("vlc"));

		View back10 = v.findViewById(R.id.vlcback10);
		touch(back10, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitUntil(() -> time() < 5);
		touch(back10, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.back10, shadowOf(((ImageView) back10).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aHeldVolumeKeyRepeatsAtAPaceAndACancelledOneStops() throws Exception {
		View volup = v.findViewById(R.id.vlcvolup);
		touch(volup, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Thread.sleep(1000);
		touch(volup, MotionEvent.ACTION_UP);
		Thread.sleep(100);
		int held = asked("command=volume&val=%2B10");
		assertTrue("" + held, held > 1 && held < 40);
		touch(volup, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitUntil(() -> asked("command=volume&val=%2B10") > held + 1);
		touch(volup, MotionEvent.ACTION_CANCEL);
		Thread.sleep(100);
		int cancelled = asked("command=volume&val=%2B10");
		Thread.sleep(300);
		assertEquals(cancelled, asked("command=volume&val=%2B10"));
	}

	@Test
	public void theOpenDialogWaitsForAPcThatDoesNotAnswerOnlyAMoment() throws Exception {
		pc.answersLate("1$");
		assertTrue(PcRule.seconds(() -> {
			v.findViewById(R.id.vlcopen).performClick();
			waitUntil(() -> !v.dialog.isShowing());
		}) < 15);
	}

	@Test
	public void windowControlsGoToThePc() {
		tap(R.id.vlcbackspeed, "vlc window 3 slower");
		tap(R.id.vlcforspeed, "vlc window 4 faster");
		tap(R.id.vlcaspect, "vlc window 1 aspect ratio");
		tap(R.id.vlcmute, "vlc window 9 mute");
	}

	@Test
	public void playlistListsBothFilesAndPlaysTheOneTapped() {
		v.findViewById(R.id.vlcplaylist).performClick();
		ListView list = (ListView) dialog().findViewById(R.id.playlistlist);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(readable(list));
		assertEquals("alpha.wav", list.getAdapter().getItem(0));
		assertEquals("beta.wav", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 1);
		waitUntil(() -> title().equals("beta.wav"));
		assertEquals("vlc window 2 with a web command", pc.received("vlc"));
	}

	@Test
	public void opensAPcFileThroughTheOpenDialog() {
		v.findViewById(R.id.vlcopen).performClick();
		ListView list = (ListView) dialog().findViewById(R.id.vlclist);
		TextView where = (TextView) dialog().findViewById(R.id.vlcdialogtext);
		waitUntil(() -> where.getText().toString().equals("\\") && list.getAdapter() != null);
		assertEquals("C:\\", ((Item1) list.getAdapter().getItem(0)).getTitle());
		assertTrue(readable(list));
		list.performItemClick(null, 0, 0);
		waitUntil(() -> where.getText().toString().equals("C:\\"));
		list.performItemClick(null, 0, 0);
		waitUntil(() -> where.getText().toString().equals("C:\\Music"));
		assertEquals("song.mp3", ((Item1) list.getAdapter().getItem(0)).getTitle());
		list.performItemClick(null, 0, 0);
		waitUntil(() -> "Opening file....".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("open C:\\Music\\song.mp3", pc.received("open"));
		assertEquals("vlc window 2 with a web command", pc.received("vlc"));
		waitUntil(() -> where.getText().toString().equals("C:\\Music"));
		View back = v.vlcdialog.findViewById(R.id.bvlcback);
		back.performClick();
		waitUntil(() -> where.getText().toString().equals("C:\\"));
		back.performClick();
		waitUntil(() -> where.getText().toString().equals("\\"));
		back.performClick();
		assertTrue(!v.vlcdialog.isShowing());
	}

	@Test
	public void menuStartsClosesShowsVlcHelpsAndExits() throws Exception {
		String[] said = {"vlc 1 start", "vlc 2 close", "vlc 3 show"};
		int[] items = {R.id.openvlc, R.id.closevlc, R.id.showvlc};
		for (int i = 0; i < 3; i++) {
			pc.pc.lines.clear();
			shadowOf(v).clickMenuItem(items[i]);
			assertEquals(said[i], pc.received("vlc"));
		}
		shadowOf(v).clickMenuItem(R.id.vlchelp);
		assertTrue(text(dialog().getWindow().getDecorView()).contains("playlist"));
		shadowOf(v).clickMenuItem(R.id.vlcexit);
		assertTrue(v.isFinishing());
		Thread.sleep(300);
		int polls = asked("status.xml");
		Thread.sleep(500);
		assertEquals(polls, asked("status.xml"));
	}

	@Test
	public void voiceTypingAndTopTabs() {
		pc.voiceTyping(v);
		PcRule.topTabs(v);
	}
}
