package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs the stand-in service of stubs/ and points the emulator's HTTP proxy at it. */
final class StandIn {

	final List<String> received = new ArrayList<String>();
	private final Process process;

	StandIn(String latest, String... friends) throws Exception {
		File data = File.createTempFile("friends", ".txt");
		Files.write(data.toPath(), Arrays.asList(friends), StandardCharsets.UTF_8);
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		process = new ProcessBuilder("python3", "stubs/handshake_standin.py", "--port", "" + port, "--data",
				data.getPath(), "--latest", latest).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		out.readLine();
		Thread reader = new Thread(() -> {
			try {
				for (String line = out.readLine(); line != null; line = out.readLine()) {
					synchronized (received) {
						received.add(line);
					}
				}
			} catch (Exception e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	/** Opens the URL through the stand-in, as the phone's browser would. */
	String open(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	int count(String text) {
		synchronized (received) {
			return (int) received.stream().filter(line -> line.contains(text)).count();
		}
	}

	void stop() {
		process.destroy();
	}

	/**
	 * Brings a new device through the first start, the connect page and the next start, to the
	 * synced MainScreen of a connected device.
	 */
	MainScreen connectedDevice() throws Exception {
		Emulator.start();
		Emulator.acceptNotice();
		MainScreen screen = Emulator.synced();
		Emulator.action(javax.microedition.lcdui.Canvas.DOWN);
		Emulator.key(Emulator.LEFT_SOFT);
		Emulator.waitFor("the connect page", () -> !Emulator.requestedUrls.isEmpty());
		open(Emulator.requestedUrls.get(0));
		Emulator.restart();
		return Emulator.synced();
	}
}
