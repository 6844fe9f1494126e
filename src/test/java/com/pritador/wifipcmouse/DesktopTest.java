package com.pritador.wifipcmouse;

import static com.pritador.wifipcmouse.PcRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesktopTest {
	@Rule
	public PcRule pc = new PcRule();

	static Bitmap shown(ImageView image) {
		return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void showsThePcScreenAsItChangesUntilBack() throws Exception {
		Desktop desktop = PcRule.openFromStart(4, Desktop.class).get();
		ImageView image = (ImageView) desktop.findViewById(R.id.desktopimage);
		waitUntil(() -> shown(image) != null);
		Bitmap first = shown(image);
		DisplayMetrics screen = desktop.getResources().getDisplayMetrics();
		assertEquals(screen.widthPixels, first.getWidth());
		assertEquals(screen.heightPixels, first.getHeight());
		assertTrue(pc.received("desktop frame 1").endsWith(screen.widthPixels + "x" + screen.heightPixels));
		waitUntil(() -> shown(image) != first);
		desktop.onBackPressed();
		assertTrue(desktop.isFinishing());
		Thread.sleep(300); // a frame that the PC was already writing may still be counted
		int frames = pc.pc.lines.size();
		Thread.sleep(1500);
		assertEquals(frames, pc.pc.lines.size());
	}
}
