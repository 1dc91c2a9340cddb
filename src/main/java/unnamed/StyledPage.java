package unnamed;

/** A button of MainScreen: the light image behind it, the dark one while it is focused. */
public final class StyledPage extends SelectableItem {

	public StyledPage(String text, String lightPath, String darkPath) {
		super(text);
		setBackgrounds(Display.loadImage(lightPath), Display.loadImage(darkPath));
	}
}
