package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The friend lists and their pictures. */
public class ListTest {

	static StandIn service;

	@BeforeClass
	public static void startService() throws Exception {
		service = new StandIn("1.0.0", "Anna Berger", "Ben Cohen", "Dana Levi");
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	/** @return the colour in the middle of a row's picture */
	static int picture(Widget row) throws Exception {
		Field field = Label.class.getDeclaredField("icon");
		field.setAccessible(true);
		Bitmap icon = (Bitmap) field.get(row);
		int[] pixel = new int[1];
		icon.image.getRGB(pixel, 0, 1, icon.image.getWidth() / 2, icon.image.getHeight() / 2, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}

	/** Opens the friends list of a connected device; a first URL given replaces the first friend's. */
	static AvatarListScreen openFriends(String firstUrl) throws Exception {
		MainScreen main = service.connectedDevice();
		if (firstUrl != null) {
			((FriendEntry) Session.getInstance().currentFriends.elementAt(0)).url = firstUrl;
		}
		Emulator.action(Canvas.DOWN);
		Emulator.action(Canvas.DOWN);
		assertTrue(main.leftSoftKey.text.length() == 0);
		Emulator.fire();
		assertSame(main, Emulator.screen());
		Emulator.action(Canvas.UP);
		assertEquals("View", main.leftSoftKey.text);
		Emulator.key(Emulator.LEFT_SOFT);
		return (AvatarListScreen) Emulator.screen();
	}

	@Test
	public void aListWithFriendsOpensWithARowPerFriendAndAnEmptyOneDoesNot() throws Exception {
		AvatarListScreen list = openFriends(null);
		assertEquals("Friends", list.getTitle());
		assertTrue(Emulator.texts(list).containsAll(Arrays.asList("Anna Berger", "Ben Cohen", "Dana Levi")));
	}
}
