package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import facebook.WDM;

/**
 * Starts the MIDlet in MicroEmulator's headless device, as its host does, with the record stores
 * in files of a new folder, and drives it by keys.
 */
final class Emulator {

	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;

	/** the URLs the MIDlet asked the device to open */
	static final List<String> requestedUrls = new ArrayList<String>();

	static {
		Message.addListener((level, title, text, error) -> {
			int at = text.indexOf("URL: ");
			if (at >= 0) {
				requestedUrls.add(text.substring(at + 5));
			}
		});
	}

	private static File home;

	/** A first start on a device that never ran the MIDlet: its record stores are deleted. */
	static void start() throws Exception {
		if (home == null) {
			home = Files.createTempDirectory("emulator").toFile();
			System.setProperty("user.home", home.getPath());
		}
		File[] suites = new File(home, ".microemulator").listFiles();
		for (int i = 0; suites != null && i < suites.length; i++) {
			File[] stores = suites[i].listFiles();
			for (int j = 0; stores != null && j < stores.length; j++) {
				stores[j].delete();
			}
		}
		restart();
	}

	/** The next start: the classes start anew, the record stores stay. */
	static void restart() throws Exception {
		WDM.exitApp();
		requestedUrls.clear();
		for (Class<?> type : Display.getInstance() == null ? new Class<?>[0] : new Class<?>[] { MainScreen.class, AboutScreen.class, HelpScreen.class, Session.class, Settings.class }) {
			for (Field field : type.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		launch();
	}

	private static void launch() throws Exception {
		Display previous = Display.getInstance();
		Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "facebook.WDM" });
		waitFor("the MIDlet", () -> WDM.instance != null && Display.getInstance() != previous && screen() != null);
	}

	/** Waits for the first-run notice and accepts it with the left soft key. */
	static void acceptNotice() throws Exception {
		waitFor("the notice", () -> screen() instanceof LoginScreen && overlay() != null);
		key(LEFT_SOFT);
		waitFor("MainScreen", () -> screen() instanceof MainScreen);
	}

	/** Waits until MainScreen shows the result of a sync. */
	static MainScreen synced() throws Exception {
		BooleanSupplier synced = () -> screen() instanceof MainScreen && !screen().relayoutBusy
				&& screen().getChildren().size() == 3 && screen().getChildren().elementAt(1) instanceof RowLayout;
		waitFor("the synced MainScreen", synced);
		// the task that synced ends right after it has filled the screen
		Thread.sleep(300);
		waitFor("the synced MainScreen", synced);
		return (MainScreen) screen();
	}

	/** @return the pixels of the current screen painted anew */
	static int[] paint() {
		Display display = Display.getInstance();
		int width = display.getWidth();
		int height = display.getHeight();
		javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(width, height);
		synchronized (Display.getLock()) {
			screen().setDirty(true);
			screen().paint(new Graphics(image.getGraphics()));
		}
		int[] pixels = new int[width * height];
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}

	static void key(int keyCode) {
		Display.getInstance().keyPressed(keyCode);
	}

	static void action(int gameAction) {
		key(Display.getInstance().getKeyCode(gameAction));
	}

	static void fire() {
		action(Canvas.FIRE);
	}

	static MenuScreen screen() {
		return Display.getInstance().getCurrentScreen();
	}

	/** @return the component shown over the current screen, or null */
	static Component overlay() {
		MenuScreen screen = screen();
		return screen == null || screen.items.isEmpty() ? null : (Component) screen.items.lastElement();
	}

	/** @return the texts of the labels in the widget and all it holds */
	static List<String> texts(Widget widget) {
		List<String> texts = new ArrayList<String>();
		if (widget instanceof Label) {
			texts.add(((Label) widget).text);
		}
		if (widget instanceof ChildHost) {
			Vector children = ((ChildHost) widget).getChildren();
			for (int i = 0; i < children.size(); i++) {
				if (children.elementAt(i) != null) {
					texts.addAll(texts((Widget) children.elementAt(i)));
				}
			}
		}
		return texts;
	}

	static void waitFor(String what, BooleanSupplier check) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			synchronized (Display.getLock()) {
				if (check.getAsBoolean()) {
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}
}
