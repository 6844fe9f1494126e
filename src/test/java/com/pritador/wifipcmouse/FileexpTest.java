package com.pritador.wifipcmouse;

import static com.pritador.wifipcmouse.PcRule.dialog;
import static com.pritador.wifipcmouse.PcRule.readable;
import static com.pritador.wifipcmouse.PcRule.text;
import static com.pritador.wifipcmouse.PcRule.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileexpTest {
	@Rule
	public PcRule pc = new PcRule();
	Fileexp f;
	byte[] song = new byte[300000];
	File downloaded = new File("/sdcard/Wifi PC Remote/song.mp3");

	@Before
	public void files() throws Exception {
		for (int i = 0; i < song.length; i++) song[i] = (byte) (i * 7);
		new File(pc.drive, "Music").mkdir();
		new File(pc.drive, "Docs").mkdir();
		Files.write(new File(pc.drive, "Music/song.mp3").toPath(), song);
		Files.write(new File(pc.drive, "notes.txt").toPath(), "some notes".getBytes());
		f = PcRule.openFromStart(1, Fileexp.class).get();
		waitUntil(() -> shown().size() == 1);
	}

	@After
	public void removeDownload() {
		downloaded.delete();
	}

	AbsListView view() {
		return (AbsListView) ((LinearLayout) f.findViewById(R.id.lineargridlist)).getChildAt(0);
	}

	/** Each item shown, as "title|description". */
	List<String> shown() {
		List<String> items = new ArrayList<>();
		if (view() == null || view().getAdapter() == null) return items;
		for (int i = 0; i < view().getAdapter().getCount(); i++) {
			Item1 item = (Item1) view().getAdapter().getItem(i);
			items.add(item.getTitle() + "|" + item.getDesc());
		}
		return items;
	}

	String path() {
		return ((TextView) f.findViewById(R.id.pathtext)).getText().toString();
	}

	void open(int position, String path) {
		view().performItemClick(null, position, position);
		waitUntil(() -> path().equals(path) && !dialog().isShowing());
	}

	/** A long press on an item, then the operation picked; returns the operations offered. */
	List<String> operation(int position, String pick) {
		view().getOnItemLongClickListener().onItemLongClick(view(), null, position, position);
		ListView operations = (ListView) dialog().findViewById(R.id.opeartionlist);
		assertTrue(readable(operations));
		List<String> offered = new ArrayList<>();
		for (int i = 0; i < operations.getAdapter().getCount(); i++) offered.add((String) operations.getAdapter().getItem(i));
		if (pick != null) operations.performItemClick(null, offered.indexOf(pick), 0);
		return offered;
	}

	@Test
	public void browsesDrivesFoldersAndFilesAndOpensAFile() {
		File c = pc.drive;
		assertEquals("C:\\|" + Fileexp.convertsize(c.getUsableSpace()) + " free of " + Fileexp.convertsize(c.getTotalSpace()), shown().get(0));
		assertEquals("\\", path());
		open(0, "C:\\");
		assertEquals(3, shown().size());
		assertTrue(shown().get(0).startsWith("Docs|"));
		assertEquals("notes.txt|10 Bytes", shown().get(2));
		open(1, "C:\\Music");
		assertEquals("[song.mp3|292.97 KB]", shown().toString());
		view().performItemClick(null, 0, 0);
		waitUntil(() -> "Opening file....".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("open C:\\Music\\song.mp3", pc.received("open"));
		waitUntil(() -> path().equals("C:\\Music") && shown().size() == 1);
	}

	@Test
	public void aFolderThatCannotBeOpenedGoesBackUp() throws Exception {
		open(0, "C:\\");
		new File(pc.drive, "Docs").delete();
		view().performItemClick(null, 0, 0);
		waitUntil(() -> dialog().findViewById(R.id.folderback) != null);
		dialog().findViewById(R.id.folderback).performClick();
		waitUntil(() -> path().equals("C:\\") && shown().size() == 2);
	}

	@Test
	public void backRefreshListAndHome() throws Exception {
		open(0, "C:\\");
		open(1, "C:\\Music");
		f.findViewById(R.id.bgridback).performClick();
		waitUntil(() -> path().equals("C:\\") && shown().size() == 3);
		f.onBackPressed();
		waitUntil(() -> path().equals("\\") && shown().size() == 1);
		open(0, "C:\\");
		Files.write(new File(pc.drive, "more.txt").toPath(), "more".getBytes());
		f.findViewById(R.id.bfresh).performClick();
		waitUntil(() -> shown().size() == 4);

		f.findViewById(R.id.blist).performClick();
		waitUntil(() -> view() instanceof ListView && shown().size() == 4);
		assertEquals(R.drawable.bfileexpgrid, shadowOf(((android.widget.ImageView) f.findViewById(R.id.blist)).getDrawable()).getCreatedFromResId());
		f.findViewById(R.id.blist).performClick();
		waitUntil(() -> !(view() instanceof ListView) && shown().size() == 4);
		assertEquals(R.drawable.bfileexplist, shadowOf(((android.widget.ImageView) f.findViewById(R.id.blist)).getDrawable()).getCreatedFromResId());

		f.onBackPressed();
		waitUntil(() -> path().equals("\\"));
		f.onBackPressed();
		assertTrue(f.isFinishing());
	}

	@Test
	public void homeClosesTheScreen() {
		f.findViewById(R.id.bhome).performClick();
		assertTrue(f.isFinishing());
	}

	@Test
	public void aLongPressOffersWhatSuitsTheItem() {
		assertEquals("[Open]", operation(0, "Open").toString());
		waitUntil(() -> path().equals("C:\\") && !dialog().isShowing());
		assertEquals("[Open, Rename, Delete, Properties]", operation(0, null).toString());
		assertEquals("[Download, Rename, Delete, Properties]", operation(2, null).toString());
	}

	@Test
	public void downloadsAFileToTheSdcard() throws Exception {
		open(0, "C:\\");
		open(1, "C:\\Music");
		operation(0, "Download");
		Dialog download = dialog();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("song.mp3 Downloaded to sdcard/Wifi PC Remote", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(song, Files.readAllBytes(downloaded.toPath()));
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.bar)).getProgress());
	}

	@Test
	public void aDownloadCanBeCancelled() throws Exception {
		open(0, "C:\\");
		open(1, "C:\\Music");
		operation(0, "Download");
		pc.received("download");
		dialog().findViewById(R.id.bdowncancel).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Download Cancelled", ShadowToast.getTextOfLatestToast());
		assertFalse(downloaded.exists() && downloaded.length() == song.length);
	}

	@Test
	public void renamesAndDeletesOnThePc() {
		open(0, "C:\\");
		operation(2, "Rename");
		assertEquals("notes.txt", ((EditText) dialog().findViewById(R.id.etrename)).getText().toString());
		((EditText) dialog().findViewById(R.id.etrename)).setText("letter.txt");
		dialog().findViewById(R.id.brename).performClick();
		waitUntil(() -> shown().size() == 3 && shown().get(2).startsWith("letter.txt|"));
		assertTrue(new File(pc.drive, "letter.txt").exists());
		assertFalse(new File(pc.drive, "notes.txt").exists());

		operation(0, "Delete");
		assertTrue(text(dialog().getWindow().getDecorView()).contains("Docs"));
		dialog().findViewById(R.id.bdelete).performClick();
		assertEquals("Docs deleted successfully", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> shown().size() == 2);
		assertFalse(new File(pc.drive, "Docs").exists());
	}

	@Test
	public void propertiesOfAFolderAndAFile() {
		open(0, "C:\\");
		operation(1, "Properties");
		Dialog folder = dialog();
		assertEquals("Music", ((TextView) folder.findViewById(R.id.propname)).getText().toString());
		assertEquals("C:\\", ((TextView) folder.findViewById(R.id.proploc)).getText().toString());
		assertTrue(((TextView) folder.findViewById(R.id.propcreated)).getText().length() > 0);
		assertTrue(((TextView) folder.findViewById(R.id.propmodified)).getText().length() > 0);
		assertEquals(null, folder.findViewById(R.id.propsize));
		folder.findViewById(R.id.propok).performClick();
		open(1, "C:\\Music");
		operation(0, "Properties");
		assertEquals("song.mp3", ((TextView) dialog().findViewById(R.id.propname)).getText().toString());
		assertEquals("C:\\Music", ((TextView) dialog().findViewById(R.id.proploc)).getText().toString());
		assertEquals("292.97 KB", ((TextView) dialog().findViewById(R.id.propsize)).getText().toString());
	}

	@Test
	public void aPcThatDoesNotAnswerHoldsTheScreenBriefly() throws Exception {
		open(0, "C:\\");
		view().getOnItemLongClickListener().onItemLongClick(view(), null, 1, 1);
		ListView operations = (ListView) dialog().findViewById(R.id.opeartionlist);
		pc.answersLate("2$");
		assertTrue(PcRule.seconds(() -> operations.performItemClick(null, 3, 3)) < 10);
		assertEquals("Music", ((TextView) dialog().findViewById(R.id.propname)).getText().toString());
		dialog().findViewById(R.id.propok).performClick();
		assertTrue(PcRule.seconds(() -> view().getOnItemLongClickListener().onItemLongClick(view(), null, 1, 1)) < 10);
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog().isShowing());
		assertTrue(PcRule.seconds(() -> {
			f.findViewById(R.id.bfresh).performClick();
			waitUntil(() -> !dialog().isShowing());
		}) < 15);
	}

	@Test
	public void helpVoiceTypingAndTopTabs() {
		shadowOf(f).clickMenuItem(R.id.fileexphelp);
		assertTrue(text(dialog().getWindow().getDecorView()).contains("Download"));
		pc.voiceTyping(f);
		PcRule.topTabs(f);
	}
}
