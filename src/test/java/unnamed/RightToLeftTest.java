package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Right-to-left text on the platforms that need it. */
public class RightToLeftTest {

	private static final String HEBREW = "\u05e9\u05dc\u05d5\u05dd abc \u05e2\u05d5\u05dc\u05dd";

	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.start();
	}

	/** Loads a new copy of Theme while the platform property has the value given. */
	private static boolean needsConversion(String platform) throws Exception {
		if (platform == null) {
			System.clearProperty("microedition.platform");
		} else {
			System.setProperty("microedition.platform", platform);
		}
		ClassLoader fresh = new ClassLoader(RightToLeftTest.class.getClassLoader()) {
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("unnamed.")) {
					return super.loadClass(name, resolve);
				}
				Class<?> loaded = findLoadedClass(name);
				if (loaded == null) {
					try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
						byte[] bytes = in.readAllBytes();
						loaded = defineClass(name, bytes, 0, bytes.length);
					} catch (java.io.IOException e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				return loaded;
			}
		};
		return (Boolean) fresh.loadClass("unnamed.Theme").getMethod("getSonyEricsson").invoke(null);
	}

	@Test
	public void sonyEricssonModelsOutsideTheListNeedConversion() throws Exception {
		assertTrue(needsConversion("SonyEricssonK800i/R1KG001"));
		assertFalse(needsConversion("SonyEricssonW995/R1EA031"));
		assertFalse(needsConversion("SonyEricssonK800i_emu"));
		assertFalse(needsConversion("Nokia6300/07.21"));
		assertFalse(needsConversion(null));
	}

	private static int[] render(Widget widget) {
		Image image = Image.createImage(170, 30);
		widget.render(new Graphics(image.getGraphics()), 170, 30);
		int[] pixels = new int[170 * 30];
		image.getRGB(pixels, 0, 170, 0, 0, 170, 30);
		return pixels;
	}

	@Test
	public void labelsAndTheSpinnerDrawHebrewInVisualOrderWhereNeeded() throws Exception {
		String visual = Strings.toVisualHebrew(HEBREW);
		int[] labelAsItIs = render(new Label(HEBREW));
		int[] labelVisual = render(new Label(visual));
		int[] meterVisual = render(new ProgressMeter(visual));
		assertFalse(Arrays.equals(labelAsItIs, labelVisual));

		Field flag = Theme.class.getDeclaredField("sonyEricsson");
		flag.setAccessible(true);
		flag.set(null, Boolean.TRUE);
		assertArrayEquals(labelVisual, render(new Label(HEBREW)));
		assertArrayEquals(meterVisual, render(new ProgressMeter(HEBREW)));
	}
}
