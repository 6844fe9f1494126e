package com.pritador.wifipcmouse;

import static com.pritador.wifipcmouse.PcRule.dialog;
import static com.pritador.wifipcmouse.PcRule.settings;
import static com.pritador.wifipcmouse.PcRule.text;
import static com.pritador.wifipcmouse.PcRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectListTest {
	@Rule
	public PcRule pc = new PcRule();

	/** ConnectList as the launcher starts it. */
	static ConnectList launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertEquals(ConnectList.class.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(ConnectList.class,
				launch.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
	}

	static String connect(ConnectList activity, String address) {
		((EditText) activity.findViewById(R.id.getip)).setText(address);
		activity.findViewById(R.id.bconnects).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static ListView saved(ConnectList activity) {
		return (ListView) ((LinearLayout) activity.findViewById(R.id.connectlist)).getChildAt(0);
	}

	@Test
	public void launcherOpensConnectListWhichAsksForAnAddress() {
		ConnectList activity = launch();
		activity.findViewById(R.id.bconnects).performClick();
		assertEquals("Enter valid IP Address", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void connectsWithTheRightPasswordSavesTheAddressAndOpensStart() {
		settings().edit().remove("ipaddress").commit();
		ConnectList activity = launch();
		assertEquals("Connected to: 127.0.0.1", connect(activity, "127.0.0.1"));
		assertEquals("127.0.0.1", settings().getString("ipaddress", ""));
		assertEquals("127.0.0.1*", settings().getString("ip", ""));
		assertEquals("127.0.0.1", saved(activity).getAdapter().getItem(0));
		assertEquals(Start.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongPasswordIsRefused() {
		settings().edit().putString("conpass", "wrong").commit();
		ConnectList activity = launch();
		assertEquals("Wrong Password", connect(activity, "127.0.0.1"));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void noAnswerIsUnableToConnect() throws Exception {
		try (DatagramSocket closed = new DatagramSocket()) {
			settings().edit().putString("udpport", "" + closed.getLocalPort()).commit();
		}
		assertEquals("Unable to Connect", connect(launch(), "127.0.0.1"));
	}

	static void wifiAddress(ConnectList activity) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	@Test
	public void searchFindsThePcOnTheSubnet() throws Exception {
		ConnectList activity = launch();
		wifiAddress(activity);
		activity.findViewById(R.id.bsearchhost).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Connected to: 127.0.0.1", ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.1*", settings().getString("ip", ""));
		assertEquals(Start.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchWithNothingAnswering() throws Exception {
		pc.pc.close();
		ConnectList activity = launch();
		wifiAddress(activity);
		activity.findViewById(R.id.bsearchhost).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Unable to Auto Connect", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savedAddressesAreListedPickedAndDeleted() {
		settings().edit().putString("ip", "127.0.0.2*127.0.0.1*").commit();
		ConnectList activity = launch();
		ListView list = saved(activity);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		assertEquals("127.0.0.1", ((EditText) activity.findViewById(R.id.getip)).getText().toString());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Dialog delete = dialog();
		assertTrue(text(delete.getWindow().getDecorView()).contains("127.0.0.2"));
		delete.findViewById(R.id.bdeletec).performClick();
		assertEquals("127.0.0.2*127.0.0.1*", settings().getString("ip", ""));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		dialog().findViewById(R.id.bdelete).performClick();
		assertEquals("127.0.0.1*", settings().getString("ip", ""));
		assertEquals(1, saved(activity).getAdapter().getCount());
		assertEquals("127.0.0.1", saved(activity).getAdapter().getItem(0));
	}

	/** The settings dialog shows the defaults; OK keeps the new ones, and the next command uses them. */
	static void changeSettings(android.app.Activity activity, int item, PcRule pc) {
		settings().edit().remove("conpass").remove("udpport").remove("tcpport").commit();
		shadowOf(activity).clickMenuItem(item);
		Dialog d = dialog();
		assertEquals("", ((EditText) d.findViewById(R.id.editpassword)).getText().toString());
		assertEquals("9999", ((EditText) d.findViewById(R.id.edittcp)).getText().toString());
		assertEquals("8888", ((EditText) d.findViewById(R.id.editudp)).getText().toString());
		((EditText) d.findViewById(R.id.editpassword)).setText(PcRule.PASSWORD);
		((EditText) d.findViewById(R.id.edittcp)).setText("" + pc.pc.tcpPort());
		((EditText) d.findViewById(R.id.editudp)).setText("" + pc.pc.udpPort());
		d.findViewById(R.id.setok).performClick();
		assertEquals("" + pc.pc.udpPort(), settings().getString("udpport", ""));
		assertEquals("" + pc.pc.tcpPort(), settings().getString("tcpport", ""));
	}

	@Test
	public void settingsFromConnectListGoToTheNextCommand() {
		ConnectList activity = launch();
		changeSettings(activity, R.id.listsetting, pc);
		assertEquals("Connected to: 127.0.0.1", connect(activity, "127.0.0.1"));
	}

	@Test
	public void helpAndExit() {
		ConnectList activity = launch();
		shadowOf(activity).clickMenuItem(R.id.listhelp);
		assertTrue(text(dialog().getWindow().getDecorView()).contains("Search Host"));
		shadowOf(activity).clickMenuItem(R.id.listexit);
		assertTrue(activity.isFinishing());
	}
}
