package com.pritador.wifipcmouse;

import static com.pritador.wifipcmouse.PcRule.dialog;
import static com.pritador.wifipcmouse.PcRule.readable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskmanagerTest {
	@Rule
	public PcRule pc = new PcRule();

	static ListView list(Taskmanager t) {
		return (ListView) ((LinearLayout) t.findViewById(R.id.lineartaskmanager)).getChildAt(0);
	}

	static List<String> shown(Taskmanager t) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list(t).getAdapter().getCount(); i++) names.add((String) list(t).getAdapter().getItem(i));
		return names;
	}

	static void operation(Taskmanager t, int row, String name) {
		list(t).getOnItemLongClickListener().onItemLongClick(list(t), null, row, row);
		ListView operations = (ListView) dialog().findViewById(R.id.opeartionlist);
		assertTrue(readable(operations));
		for (int i = 0; i < operations.getAdapter().getCount(); i++)
			if (operations.getAdapter().getItem(i).equals(name)) operations.performItemClick(null, i, i);
	}

	@Test
	public void listsTasksAndProcessesAndRefreshes() {
		Taskmanager t = PcRule.openFromStart(5, Taskmanager.class).get();
		assertEquals("[Notepad, Explorer]", shown(t).toString());
		t.findViewById(R.id.btask).performClick();
		assertEquals("[notepad.exe, explorer.exe]", shown(t).toString());
		pc.pc.processes.add("calc");
		t.findViewById(R.id.btaskrefresh).performClick();
		assertEquals("[notepad.exe, explorer.exe, calc.exe]", shown(t).toString());
		t.findViewById(R.id.btask).performClick();
		assertEquals("[Notepad, Explorer]", shown(t).toString());
	}

	@Test
	public void aTapSwitchesToTheTask() {
		Taskmanager t = PcRule.openFromStart(5, Taskmanager.class).get();
		list(t).performItemClick(null, 1, 1);
		assertEquals("switch to Explorer", pc.received("switch"));
	}

	@Test
	public void aLongPressOpensOrEndsATaskAndEndsAProcess() {
		Taskmanager t = PcRule.openFromStart(5, Taskmanager.class).get();
		operation(t, 0, "Open");
		assertEquals("switch to Notepad", pc.received("switch"));
		operation(t, 0, "Kill");
		assertEquals("end task Notepad", pc.received("end task"));
		t.findViewById(R.id.btaskrefresh).performClick();
		assertEquals("[Explorer]", shown(t).toString());

		t.findViewById(R.id.btask).performClick();
		list(t).getOnItemLongClickListener().onItemLongClick(list(t), null, 1, 1);
		assertEquals(1, ((ListView) dialog().findViewById(R.id.opeartionlist)).getAdapter().getCount());
		operation(t, 1, "Kill");
		assertEquals("end process explorer.exe", pc.received("end process"));
		t.findViewById(R.id.btaskrefresh).performClick();
		assertEquals("[notepad.exe]", shown(t).toString());
	}

	@Test
	public void aPcThatDoesNotAnswerHoldsTheScreenBriefly() throws Exception {
		pc.answersLate("Late\n");
		assertTrue(PcRule.seconds(() -> PcRule.openFromStart(5, Taskmanager.class)) < 10);
	}

	@Test
	public void voiceTypingAndTopTabs() {
		Taskmanager t = PcRule.openFromStart(5, Taskmanager.class).get();
		pc.voiceTyping(t);
		PcRule.topTabs(t);
	}
}
