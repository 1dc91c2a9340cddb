package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import facebook.WDM;

public class StartTest {

	@Test
	public void firstStartShowsTheNoticeScreenAndKeepsTheDeviceIdAfterARestart() throws Exception {
		Emulator.start();
		assertTrue(Emulator.screen() instanceof LoginScreen);
		String udid = Settings.getInstance().udid;
		assertEquals(40, udid.length());

		Emulator.restart();
		assertTrue(Emulator.screen() instanceof LoginScreen);
		assertEquals(udid, Settings.getInstance().udid);
	}

	@Test
	public void theNoticeScrollsInPlaceAndTheLeftKeyAcceptsItForLaterStarts() throws Exception {
		Emulator.start();
		Emulator.waitFor("the notice", () -> Emulator.overlay() != null);
		assertEquals("OK", Emulator.screen().leftSoftKey.text);
		assertEquals("Exit", Emulator.screen().rightSoftKey.text);
		int[] before = Emulator.paint();
		Emulator.action(Canvas.DOWN);
		assertFalse(Arrays.equals(before, Emulator.paint()));
		assertTrue(Emulator.screen() instanceof LoginScreen);

		Emulator.key(Emulator.LEFT_SOFT);
		assertTrue(Emulator.screen() instanceof MainScreen);
		Emulator.restart();
		assertTrue(Settings.getInstance().setupDone);
		Emulator.waitFor("MainScreen", () -> Emulator.screen() instanceof MainScreen);
	}

	@Test
	public void theRightKeyOnTheNoticeExits() throws Exception {
		Emulator.start();
		Emulator.waitFor("the notice", () -> Emulator.overlay() != null);
		Emulator.key(Emulator.RIGHT_SOFT);
		assertNull(WDM.instance);
	}
}
