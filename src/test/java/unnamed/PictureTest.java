package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The pictures of a friend list, with the list's menu. */
public class PictureTest {

	@BeforeClass
	public static void startService() throws Exception {
		ListTest.startService();
	}

	@AfterClass
	public static void stopService() {
		ListTest.stopService();
	}

	@Test
	public void picturesLoadAndTheToggleAndCancelItemsWork() throws Exception {
		int pictures = ListTest.service.count("/picture/");
		AvatarListScreen list = ListTest.openFriends("http://apps.example/picture/nobody.png");
		Widget failed = (Widget) list.getChildren().elementAt(0);
		Widget loaded = (Widget) list.getChildren().elementAt(4);
		Emulator.waitFor("the pictures", () -> ListTest.service.count("/picture/") == pictures + 3);
		Emulator.waitFor("the last picture", () -> {
			try {
				return ListTest.picture(loaded) != 0xCCCCCC;
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(0xCCCCCC, ListTest.picture(failed));

		Emulator.key(Emulator.RIGHT_SOFT);
		assertEquals(Arrays.asList("Stop pictures", "Cancel", "Exit"), Emulator.texts(list.popup));
		Emulator.fire();
		Settings settings = Settings.getInstance();
		settings.load();
		assertFalse(settings.loadAvatars);
		Emulator.key(Emulator.RIGHT_SOFT);
		assertEquals("Load pictures", Emulator.texts(list.popup).get(0));
		Emulator.action(Canvas.DOWN);
		Emulator.fire();
		assertTrue(Emulator.screen() instanceof MainScreen);
	}
}
