/*
 * Builds one shared about screen: the logo between spacers, then one label for each about-menu
 * entry with every "%V" replaced by the app version, and a popup whose continue entry makes the
 * main screen the root again. The instance is created on the first getInstance call and reused
 * after that.
 */
package unnamed;

import facebook.WDM;


public final class AboutScreen extends BaseScreen {
	private ContainerPanel contentPanel;
	private Label logoItem;
	private static String[] menuLabels = Constants.aboutMenu;
	private static Resources strings = Resources.getInstance();
	/**
	 * Static and shared, so onChildSelected can recognise it by reference.
	 */
	private static Label continueItem = new Label(AboutScreen.strings.getString(9));
	private static AboutScreen instance;

	public static AboutScreen getInstance() 
	{
		if (AboutScreen.instance==null)
				AboutScreen.instance=new AboutScreen();
		return AboutScreen.instance;
	}

	private AboutScreen()
	{
		setTitle(AboutScreen.strings.getString(10));
		Bitmap imgX = null;
		try
		{	imgX=Bitmap.load("/logo.png");
			logoItem=new Label(imgX);
			logoItem.setFixed(false);
		} catch (Exception ex) {
		}
		contentPanel=Bitmap.wrapWithSpacers(logoItem, imgX.image.getWidth());
		contentPanel.setBackgroundColor(-2);
		addItem(contentPanel);

		String version = WDM.instance.getAppProperty("MIDlet-Version");
		// getAppProperty returns null when the descriptor lacks the key, so a fixed version string
		// is shown instead.
		if (null == version) {
			version = "1.0.0";
		}
		for (int i=0; i<menuLabels.length; i++) {
			String label = menuLabels[i];
			if (null == label) label = "";
			if (label.indexOf("%V") >= 0) {
				// replace every "%V" placeholder with the version
				StringBuffer stringBuffer = new StringBuffer();
				int pos = 0;
				// Example: label "v%V (%V)" with version "2.1": found 1 appends "v2.1" and sets
				// pos to 3; found 5 appends " (2.1" and sets pos to 7; there is no further match,
				// so ")" is appended, giving "v2.1 (2.1)".
				for (int found = label.indexOf("%V"); found != -1; found = label.indexOf("%V", pos)) {
					stringBuffer.append(label.substring(pos, found)).append(version);
					pos = found + "%V".length();
				}
				stringBuffer.append(label.substring(pos, label.length()));
				label=stringBuffer.toString();
			}
			Label item;
			(item=new Label(label)).anchor=3;
			item.setBackgroundColor(-2);
			addItem(item);
		}
		setPopup(new Component(""));
		(this.popup).addChild(new Label(""));
		(this.popup).addChild(AboutScreen.continueItem);
	}

	public final void onChildSelected(Component source, Widget item)
	{
		if (item==AboutScreen.continueItem)
		{	Display.getInstance().setRoot(MainScreen.getInstance());
			Display.getInstance().show(this);
		}
	}
}
