package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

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
}
