package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

import facebook.WDM;

/** Sync, connect, disconnect, update notices and errors against the stand-in service. */
public class SyncTest {

	private StandIn service;

	@After
	public void stopService() {
		if (service != null) {
			service.stop();
		}
	}

	@Test
	public void aNewDeviceSeesTheConnectItemThatOpensTheConnectPageAndExits() throws Exception {
		service = new StandIn("1.0.0", "Anna", "Ben");
		Emulator.start();
		Emulator.waitFor("the notice", () -> Emulator.overlay() != null);
		synchronized (Display.getLock()) {
			// the answer does not change the screen while painting or a key holds the lock
			Emulator.key(Emulator.LEFT_SOFT);
			List<String> loading = Emulator.texts(Emulator.screen());
			Emulator.waitFor("the request", () -> service.count("RETRIEVE") > 0);
			Thread.sleep(1000);
			assertEquals(loading, Emulator.texts(Emulator.screen()));
		}
		MainScreen main = Emulator.synced();
		assertEquals("0|0-0|0", Settings.getInstance().sessionKey);
		List<String> texts = Emulator.texts(main);
		assertTrue(texts.contains("Connect"));
		assertTrue(texts.stream().noneMatch(text -> text.startsWith("Friends :")));

		Emulator.action(Canvas.DOWN);
		assertEquals("Connect", main.leftSoftKey.text);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.waitFor("the connect page", () -> !Emulator.requestedUrls.isEmpty());
		assertEquals("http://apps.vendor.example/who-deleted-me/connect?p=j2me&di="
				+ Strings.encode(Settings.getInstance().udid), Emulator.requestedUrls.get(0));
		assertNull(WDM.instance);
	}

	@Test
	public void aConnectedDeviceStoresItsKeyAndSeesTheListsWithCounts() throws Exception {
		service = new StandIn("1.0.0", "Anna", "Ben");
		MainScreen main = service.connectedDevice();
		assertTrue(Settings.getInstance().sessionKey.length() > 10);
		List<String> texts = Emulator.texts(main);
		assertTrue(texts.contains("Friends : 2"));
		assertTrue(texts.contains("Removed friends : 0"));
		assertTrue(texts.contains("New friends : 2"));
		assertTrue(texts.contains("Disconnect"));
	}

	@Test
	public void disconnectSendsResetAndShowsTheConnectItemAgain() throws Exception {
		service = new StandIn("1.0.0", "Anna");
		MainScreen main = service.connectedDevice();
		for (int i = 0; i < 4; i++) {
			Emulator.action(Canvas.DOWN);
		}
		assertEquals("Disconnect", main.leftSoftKey.text);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.waitFor("the alert", () -> Emulator.overlay() != null);
		assertEquals(1, service.count("\"action\":\"RESET\""));
		assertEquals("0|0-0|0", Settings.getInstance().sessionKey);
		assertTrue(Emulator.texts(Emulator.overlay()).contains("You are disconnected."));
		Emulator.key(Emulator.RIGHT_SOFT);
		assertNull(Emulator.overlay());
		assertTrue(Emulator.texts(main).contains("Connect"));
	}

	@Test
	public void anOptionalUpdateContinuesOrDownloads() throws Exception {
		service = new StandIn("1.2.0", "Anna");
		service.connectedDevice();
		Emulator.restart();
		Emulator.waitFor("the update notice", () -> Emulator.overlay() != null);
		MenuScreen main = Emulator.screen();
		assertEquals("Download", main.leftSoftKey.text);
		assertEquals("Continue", main.rightSoftKey.text);
		Emulator.key(Emulator.RIGHT_SOFT);
		assertNull(Emulator.overlay());
		assertTrue(WDM.instance != null);
		Emulator.key(Emulator.LEFT_SOFT);
		assertEquals("http://apps.example/download/app-1.2.0.jad", Emulator.requestedUrls.get(0));
		assertNull(WDM.instance);
	}

	@Test
	public void aMandatoryUpdateDownloadsOrExits() throws Exception {
		service = new StandIn("2.0.0", "Anna");
		service.connectedDevice();
		Emulator.restart();
		Emulator.waitFor("the update notice", () -> Emulator.overlay() != null);
		assertEquals("Download", Emulator.screen().leftSoftKey.text);
		assertEquals("Exit", Emulator.screen().rightSoftKey.text);
		Emulator.key(Emulator.RIGHT_SOFT);
		assertNull(WDM.instance);
		assertTrue(Emulator.requestedUrls.isEmpty());
	}

	@Test
	public void noAnswerShowsTheNetworkErrorAndFireExits() throws Exception {
		service = new StandIn("1.0.0", "Anna");
		service.stop();
		Emulator.start();
		Emulator.acceptNotice();
		Emulator.waitFor("the error", () -> Emulator.overlay() != null);
		assertTrue(Emulator.texts(Emulator.overlay()).contains("No answer from the service. Check the connection and try again."));
		assertEquals("Exit", Emulator.screen().rightSoftKey.text);
		Emulator.fire();
		assertNull(WDM.instance);
	}
}
