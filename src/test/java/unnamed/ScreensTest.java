package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import facebook.WDM;

/** MainScreen's menu and the screens it opens. */
public class ScreensTest {

	private static StandIn service;

	@BeforeClass
	public static void startService() throws Exception {
		service = new StandIn("1.0.0", "Anna");
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	private static MainScreen openMenuOnMainScreen() throws Exception {
		Emulator.start();
		Emulator.acceptNotice();
		MainScreen main = Emulator.synced();
		assertEquals("Menu", main.rightSoftKey.text);
		Emulator.key(Emulator.RIGHT_SOFT);
		assertTrue(main.popup.open);
		assertEquals("Back", main.leftSoftKey.text);
		assertEquals("Select", main.rightSoftKey.text);
		return main;
	}

	@Test
	public void aboutShowsTheVersionAndItsBackItemReturns() throws Exception {
		MainScreen main = openMenuOnMainScreen();
		Emulator.fire();
		AboutScreen about = (AboutScreen) Emulator.screen();
		assertTrue(Emulator.texts(about).contains("Version 1.0.0"));
		assertEquals("OK", about.leftSoftKey.text);
		Emulator.key(Emulator.LEFT_SOFT);
		assertSame(main, Emulator.screen());
	}

	@Test
	public void helpWrapsItsTextToTheWidthAndReturns() throws Exception {
		MainScreen main = openMenuOnMainScreen();
		Emulator.action(Canvas.DOWN);
		Emulator.key(Emulator.RIGHT_SOFT);
		HelpScreen help = (HelpScreen) Emulator.screen();
		Label text = (Label) help.getChildren().elementAt(0);
		Emulator.paint();
		assertTrue(text.lines.size() > 3);
		for (int i = 0; i < text.lines.size(); i++) {
			assertTrue(help.graphics.font.stringWidth((String) text.lines.elementAt(i)) <= help.getWidth() - 10);
		}
		Emulator.key(Emulator.LEFT_SOFT);
		assertSame(main, Emulator.screen());
	}

	@Test
	public void theOtherSoftKeyClosesTheMenuAndExitEndsTheMidlet() throws Exception {
		MainScreen main = openMenuOnMainScreen();
		Emulator.key(Emulator.LEFT_SOFT);
		assertTrue(!main.popup.open);
		Emulator.key(Emulator.RIGHT_SOFT);
		Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.DOWN);
		Emulator.fire();
		assertNull(WDM.instance);
	}
}
