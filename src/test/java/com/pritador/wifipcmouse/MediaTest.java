package com.pritador.wifipcmouse;

import static com.pritador.wifipcmouse.PcRule.shows;
import static com.pritador.wifipcmouse.PcRule.touch;
import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	@Rule
	public PcRule pc = new PcRule();

	static final int[] BUTTONS = {R.id.mediaprev, R.id.mediaplay, R.id.medianext, R.id.mediavolup,
			R.id.mediavoldown, R.id.mediastop, R.id.mediavolmute};
	static final int[] PRESSED = {R.drawable.mediaprevpressed, R.drawable.mediaplaypressed, R.drawable.medianextpressed,
			R.drawable.mediavoluppressed, R.drawable.mediavoldownpressed, R.drawable.mediastoppressed, R.drawable.mediavolmutepressed};
	static final String[] KEYS = {"previous", "play/pause", "next", "volume up", "volume down", "stop", "mute"};

	void pressEach(Media media) {
		for (int i = 0; i < 7; i++) {
			View button = media.findViewById(BUTTONS[i]);
			touch(button, MotionEvent.ACTION_DOWN);
			assertEquals(true, shows(button, PRESSED[i]));
			touch(button, MotionEvent.ACTION_UP);
			assertEquals(false, shows(button, PRESSED[i]));
			assertEquals("media " + (i + 1) + " " + KEYS[i], pc.received("media " + (i + 1)));
		}
	}

	@Test
	public void eachKeyIsSentOnReleaseInPortraitAndLandscape() {
		ActivityController<Media> controller = PcRule.openFromStart(3, Media.class);
		pressEach(controller.get());
		pc.pc.lines.clear();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
		pressEach(controller.get());
	}

	@Test
	public void aHeldKeyKeepsSending() throws Exception {
		Media media = PcRule.openFromStart(3, Media.class).get();
		assertEquals("media 4 volume up", pc.hold(media.findViewById(R.id.mediavolup)));
		pc.cancel(media.findViewById(R.id.mediavolup));
	}

	@Test
	public void voiceTypingAndTopTabs() {
		Media media = PcRule.openFromStart(3, Media.class).get();
		pc.voiceTyping(media);
		PcRule.topTabs(media);
	}
}
