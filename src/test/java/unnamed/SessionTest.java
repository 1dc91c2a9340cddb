package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import facebook.WDM;

/** The session-key branches of the handshake and its errors. */
public class SessionTest {

	private static String names(java.util.Vector friends) {
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < friends.size(); i++) {
			names.append(((FriendEntry) friends.elementAt(i)).name).append(';');
		}
		return names.toString();
	}

	@Test
	public void eachStoredKeyTakesItsOwnBranch() throws Exception {
		StandIn service = new StandIn("1.0.0", "Anna", "Ben");
		try {
			Emulator.start();
			Session session = Session.getInstance();
			Settings settings = Settings.getInstance();
			assertEquals("OK", session.syncWithServer());
			assertEquals("0|0-0|0", settings.sessionKey);
			assertNull(session.currentFriends);

			service.open("http://apps.vendor.example/who-deleted-me/connect?p=j2me&di=" + session.getEncodedUdid());
			assertEquals("OK", session.syncWithServer());
			assertTrue(settings.sessionKey.matches("[0-9a-f]{8}-\\d+"));
			assertEquals("Anna;Ben;", names(session.addedFriends));

			assertEquals("OK", session.syncWithServer());
			assertEquals("", names(session.addedFriends));
			assertEquals("Anna;Ben;", names(session.currentFriends));
		} finally {
			service.stop();
		}
	}

	@Test
	public void aReplyThatIsNotJsonOrNotOkIsANetworkError() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		int[] status = { 200 };
		server.createContext("/", exchange -> {
			byte[] body = "<html>maintenance</html>".getBytes();
			exchange.sendResponseHeaders(status[0], body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
			Emulator.start();
			assertEquals("NETWORK_ERROR", Session.getInstance().syncWithServer());
			status[0] = 500;
			assertEquals("NETWORK_ERROR", Session.getInstance().syncWithServer());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aRequestThatCannotBeBuiltShowsTheJsonError() throws Exception {
		StandIn service = new StandIn("1.0.0", "Anna");
		try {
			Emulator.start();
			Emulator.acceptNotice();
			MainScreen main = Emulator.synced();
			WDM.instance = null;
			new LoginTask(main).run();
			assertEquals("The request could not be made.", Emulator.texts(Emulator.overlay()).get(0));
		} finally {
			service.stop();
		}
	}
}
