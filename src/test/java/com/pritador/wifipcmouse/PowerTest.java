package com.pritador.wifipcmouse;

import static com.pritador.wifipcmouse.PcRule.dialog;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerTest {
	@Rule
	public PcRule pc = new PcRule();

	@Test
	public void eachActionAsksAndYesSendsIt() {
		Power power = PcRule.openFromStart(6, Power.class).get();
		int[] buttons = {R.id.bshutdown, R.id.bsleep, R.id.blogoff, R.id.bhibernate, R.id.brestart, R.id.babort};
		String[] names = {"Shut down", "Sleep", "Log off", "Hibernate", "Restart", "Abort Shutdown"};
		for (int i = 0; i < 6; i++) {
			power.findViewById(buttons[i]).performClick();
			assertEquals(names[i] + "....?", ((TextView) dialog().findViewById(R.id.powervalue)).getText().toString());
			dialog().findViewById(R.id.byes).performClick();
			assertEquals("power " + (i + 1) + " " + names[i].toLowerCase(), pc.received("power " + (i + 1)));
		}
	}

	@Test
	public void noSendsNothing() throws Exception {
		Power power = PcRule.openFromStart(6, Power.class).get();
		power.findViewById(R.id.bshutdown).performClick();
		dialog().findViewById(R.id.bno).performClick();
		power.findViewById(R.id.bsleep).performClick();
		dialog().findViewById(R.id.byes).performClick();
		pc.received("power 2");
		assertEquals("[power 2 sleep]", pc.pc.lines.toString());
	}

	@Test
	public void voiceTypingAndTopTabs() {
		Power power = PcRule.openFromStart(6, Power.class).get();
		pc.voiceTyping(power);
		PcRule.topTabs(power);
	}
}
