/*
 * One shared help screen showing a single text label, fixed at construction to the screen width
 * less 10 pixels, with a popup whose close entry makes the main screen the root again.
 */
package unnamed;

public final class HelpScreen extends BaseScreen
{
	private static Resources strings = Resources.getInstance();
	private static Label closeItem = new Label(HelpScreen.strings.getString(9));
	private static HelpScreen instance;

	public static HelpScreen getInstance() 
	{
		if (HelpScreen.instance==null)
			HelpScreen.instance=new HelpScreen();
		return HelpScreen.instance;
	}
	
	private HelpScreen()
	{
		setTitle(HelpScreen.strings.getString(41));
		Label item;
		(item = new Label(HelpScreen.strings.getString(42))).setFixedWidth(getWidth()-10);
		addItem(item);
		setPopup(new Component(""));
		(this.popup).addChild(new Label(""));
		(this.popup).addChild(HelpScreen.closeItem);
	}

	public final void onChildSelected(Component source, Widget item)
	{
		// Matched by reference against the static close entry.
		if (item==HelpScreen.closeItem)
		{	Display.getInstance().setRoot(MainScreen.getInstance());
		Display.getInstance().show(this);
		}
	}

}
