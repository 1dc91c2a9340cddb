package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * The screen manager: the one Canvas of the program. It keeps the stack of screens, paints the
 * current one into a buffer and hands it the canvas events.
 */
public final class Display extends Canvas {

	/** the key under the right soft label */
	public static final int SOFT_LEFT = -7;
	/** the key under the left soft label */
	public static final int SOFT_RIGHT = -6;
	public static final int keyOk = -7;
	public static final int keyCancel = -6;
	public static int leftSoftKey = -6;
	public static int rightSoftKey = -7;

	private static Display instance;
	private static javax.microedition.lcdui.Display display;
	private static final Object lock = new Object();
	private static final Timer timer = new Timer();

	public Bitmap header;
	private Vector screens = new Vector();
	private Image buffer;

	private Display() {
		setFullScreenMode(true);
	}

	public static void init(javax.microedition.lcdui.Display lcdDisplay) {
		display = lcdDisplay;
		instance = new Display();
	}

	public static Display getInstance() {
		return instance;
	}

	public static Object getLock() {
		return lock;
	}

	public static Timer getTimer() {
		return timer;
	}

	/** Shows a native screen, or the canvas again when it is null. */
	public static void setCurrent(Displayable displayable) {
		display.setCurrent(displayable == null ? instance : displayable);
	}

	public static Bitmap loadImage(String path) {
		try {
			return Bitmap.load(path);
		} catch (IOException e) {
			return Bitmap.fromPixels(new int[1], 1, 1);
		}
	}

	public static void flush() {
		instance.repaint();
	}

	public static void setSoftKeys(int left, int right) {
		leftSoftKey = left;
		rightSoftKey = right;
	}

	public int getSize() {
		return getHeight();
	}

	/** Only the first image, the header icon, is kept. */
	public void setImages(Bitmap header, Bitmap second, Bitmap third, Bitmap fourth) {
		this.header = header;
	}

	public MenuScreen getCurrentScreen() {
		return screens.isEmpty() ? null : (MenuScreen) screens.lastElement();
	}

	/** Opens the screen over the current one. */
	public void push(MenuScreen screen) {
		leave();
		screens.addElement(screen);
		enter();
	}

	/**
	 * Shows a screen that is not on the stack over the current one; a screen that is on the stack
	 * is left with all above it, back to the one below it (the root stays).
	 */
	public void show(MenuScreen screen) {
		int index = screens.indexOf(screen);
		leave();
		if (index < 0) {
			screens.addElement(screen);
		} else {
			screens.setSize(index > 0 ? index : 1);
		}
		enter();
	}

	public void close(MenuScreen screen) {
		boolean current = screen == getCurrentScreen();
		if (current) {
			leave();
		}
		screens.removeElement(screen);
		if (current) {
			enter();
		}
	}

	public void setRoot(MenuScreen screen) {
		if (screens.isEmpty()) {
			screens.addElement(screen);
		} else {
			screens.setElementAt(screen, 0);
		}
	}

	private void leave() {
		MenuScreen screen = getCurrentScreen();
		if (screen != null) {
			screen.onExit();
		}
	}

	private void enter() {
		MenuScreen screen = getCurrentScreen();
		if (screen != null) {
			screen.setDirty(true);
			screen.onEnter();
			screen.relayout();
		}
	}

	/** Paints the screen into the buffer when it is the current one. */
	public void paint(MenuScreen screen) {
		synchronized (lock) {
			if (screen != getCurrentScreen()) {
				return;
			}
			if (buffer == null) {
				buffer = Image.createImage(getWidth(), getHeight());
			}
			screen.paint(new Graphics(buffer.getGraphics()));
		}
		repaint();
	}

	protected void paint(javax.microedition.lcdui.Graphics g) {
		if (buffer != null) {
			g.drawImage(buffer, 0, 0, 20);
		}
	}

	protected void showNotify() {
		repaint();
	}

	/** The current screen handles the key and paints what it changed. */
	protected void keyPressed(int keyCode) {
		synchronized (lock) {
			MenuScreen screen = getCurrentScreen();
			if (screen != null) {
				screen.handleKey(keyCode);
				screen.relayout();
			}
		}
	}

	protected void keyRepeated(int keyCode) {
		synchronized (lock) {
			MenuScreen screen = getCurrentScreen();
			if (screen != null) {
				screen.onKeyRepeat(keyCode);
			}
		}
	}

	protected void sizeChanged(int width, int height) {
		synchronized (lock) {
			buffer = null;
			MenuScreen screen = getCurrentScreen();
			if (screen != null) {
				screen.onChanged(width, height);
				screen.relayout();
			}
		}
	}

	public static void alert(int type, String title, String text) {
		alert(type, title, text, "", Resources.getInstance().getString(9), 17);
	}

	/**
	 * Shows a modal box over the current screen with the title and the text; left and right label
	 * the soft keys, and either key closes it.
	 */
	public static void alert(int type, String title, String text, String left, String right, int anchor) {
		synchronized (lock) {
			MenuScreen screen = instance.getCurrentScreen();
			Component box = new Component(title);
			box.title = title;
			box.leftLabel = left;
			box.rightLabel = right;
			box.top = instance.getHeight() / 4;
			Label label = new Label(text);
			label.anchor = anchor;
			label.setFixedWidth(box.width - 4);
			box.addChild(label);
			box.setFocusable(false);
			screen.addChild(box);
		}
	}
}
