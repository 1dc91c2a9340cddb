package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpClientTest {

	private static HttpServer server;
	private static byte[] png;

	@BeforeClass
	public static void serve() throws Exception {
		BufferedImage picture = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 2; y++) {
				picture.setRGB(x, y, x < 2 ? 0xFF0000 : 0x0000FF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", out);
		png = out.toByteArray();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.equals("/missing") ? new byte[0] : path.equals("/png") ? png : "hello".getBytes();
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, path.equals("/chunked") ? 0 : body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	private static HttpResponse get(String path) throws Exception {
		return new HttpClient(new DefaultTransport())
				.request("http://127.0.0.1:" + server.getAddress().getPort() + path, "GET", null, null, false);
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		return out.toByteArray();
	}

	@Test
	public void readsTheBodyWithAndWithoutContentLengthAndReportsA404() throws Exception {
		HttpResponse sized = get("/sized");
		assertEquals(200, sized.getCode());
		assertEquals("5", sized.getHeader("Content-Length"));
		assertArrayEquals("hello".getBytes(), read(sized.openStream()));

		HttpResponse chunked = get("/chunked");
		assertEquals(200, chunked.getCode());
		assertNull(chunked.getHeader("Content-Length"));
		assertArrayEquals("hello".getBytes(), read(chunked.openStream()));

		assertEquals(404, get("/missing").getCode());
	}

	@Test
	public void scalesALoadedPictureKeepingItsHalves() throws Exception {
		Emulator.start(); // Image needs the emulated device
		Image image = Image.createImage(get("/png").openStream());
		Bitmap scaled = new Bitmap(image).scale(8, 4);
		assertEquals(8, scaled.image.getWidth());
		assertEquals(4, scaled.image.getHeight());
		int[] rgb = new int[32];
		scaled.image.getRGB(rgb, 0, 8, 0, 0, 8, 4);
		for (int i = 0; i < 32; i++) {
			assertEquals("pixel " + i, i % 8 < 4 ? 0xFF0000 : 0x0000FF, rgb[i] & 0xFFFFFF);
		}
	}
}
