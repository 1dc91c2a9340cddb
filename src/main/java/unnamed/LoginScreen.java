/*
 * Shows a splash with a logo and a loading label, then schedules a timer task that calls
 * showInputPrompt two seconds later under the display lock. On a first run, meaning settings do
 * not mark setup as done, that method builds a form around an uneditable input box holding a hint;
 * otherwise it switches straight to the main screen. While the form exists, handleKey routes keys:
 * on a first run the right soft key exits, the left soft key opens the main screen and saves setup
 * as done, and fire removes the form and opens the main screen. The constructor, the static prompt
 * method and the key handling share firstRun, inputBox and currentForm.
 */
package unnamed;

import facebook.WDM;

import javax.microedition.lcdui.Canvas;

public final class LoginScreen extends BaseScreen
{
	private static Resources resources = Resources.getInstance();
	private RowLayout menu;
	private InputTextBox inputBox = null;
	private Component currentForm;
	private boolean firstRun = true;
	
	public LoginScreen()
	{
		try
		{
			Theme.selectLabel = resources.getString(2);
			Theme.backLabel = resources.getString(3);
			Theme.exitLabel = resources.getString(4);
			Theme.actionsLabel = resources.getString(5);
			
			title.font = Theme.titleFont;
			leftSoftKey.font = Theme.titleFont;
			rightSoftKey.font = Theme.titleFont;
			
			Settings settings = Settings.getInstance();
			settings.load();
			// The settings must be loaded before this read, so a fresh install, where setupDone is
			// false, gets the form.
			firstRun = !settings.setupDone;
			
			menu = new RowLayout(5, -1);
			Spacer spacer = new Spacer(0);
			// The same Spacer instance is reused for rows 0, 3 and 4.
			menu.addItem(spacer, 0, 50, 1);
			
			setStyle(Constants.defaultStyle);

			Bitmap image = Bitmap.load("/logo.png");
			Label loading = new Label(resources.getString(1)+"...");
			loading.setBackgroundColor(-2);

			Label logo = new Label(image);
			logo.setBackgroundColor(-2);
			logo.anchor = 3;
			menu.addItem(logo, 1, image.image.getHeight()+10, 0);

			loading.anchor = 3;
			menu.addItem(loading, 2, Theme.labelFont.getHeight(), 0);
			
			menu.stretch = false;
			menu.addItem(spacer, 3, 50, 1);
			menu.addItem(spacer, 4, 50, 1);
			setContent(menu);
			
			menu.setBackgroundColor(-2);
		}
		catch(Exception e)
		{
		}
		
		// show the prompt after a short delay
		DelayedLoginTask task = new DelayedLoginTask(this);
		// The task runs on the timer's thread after 2000 ms, which is why showInputPrompt
		// synchronizes on the display lock.
		Display.getTimer().schedule(task, 2000);
	}
	
	public final void onChildSelected(Component child, Widget widget)
	{
		// Selecting the input box or the form itself is turned into a fire key press, so both
		// reach the same branch in handleKey.
		if(widget == inputBox)
		{
			handleKey(Display.getInstance().getKeyCode(Canvas.FIRE));
		}
		else if(child == currentForm)
		{
			handleKey(Display.getInstance().getKeyCode(Canvas.FIRE));
		}
	}

	public final boolean handleKey(int keyCode) {
		// Before the prompt appears, or after fire has cleared the form, every key goes to the
		// base screen.
		if(currentForm == null) {
			return super.handleKey(keyCode);
		}

		if(firstRun) {
			// Exiting through the right soft key saves nothing, so the next launch shows the form
			// again.
			if(keyCode == Display.rightSoftKey) {
				WDM.exitApp();
				return false;
			}
			else if(keyCode == Display.leftSoftKey) {
				// remember that the first run is over
				Settings settings = Settings.getInstance();
				
				MainScreen mainScreen = MainScreen.getInstance();
				Display.getInstance().show(mainScreen);
				Display.getInstance().close(this);
				// setupDone is saved only after the main screen is shown and this screen is
				// closed.
				settings.setupDone = true;
				settings.save();

				return false;
			}
		}

		// Fire reaches this switch even on a first run, and it opens the main screen without
		// saving setupDone.
		switch(Display.getInstance().getGameAction(keyCode)) {
		case Canvas.FIRE:

			removeChild(currentForm);
			currentForm = null;

			MainScreen mainScreen = MainScreen.getInstance();
			Display.getInstance().show(mainScreen);
			Display.getInstance().close(this);
			return true;

		default:
			return super.handleKey(keyCode);
		}
	}

	static void showInputPrompt(LoginScreen screen)
	{
		synchronized(Display.getLock())
		{
			try
			{
				
                int x, y;

				// The two soft key codes are joined and parsed back into x and y: codes 21 and 22
				// give "21,22", the comma sits at index 2, and so x is 21 and y is 22.
				String size = Display.leftSoftKey+","+Display.rightSoftKey;

				if(size != null)
				{
					int s = size.indexOf(',');
					
					if(s != -1)
					{
						x = Integer.parseInt(size.substring(0, s));
						y = Integer.parseInt(size.substring(s+1));

						Display.setSoftKeys(x, y);

						if(screen.firstRun)
						{
							// enable input box
							String hint = resources.getString(38);
							// The hint's length becomes the box's length limit.
							screen.inputBox = new InputTextBox("", hint, hint.length());
							screen.inputBox.enableUp();
							screen.inputBox.enableDown();

							screen.currentForm = Bitmap.wrapLabel("", 1, 20, Display.getInstance().getWidth()-2, screen.inputBox);
							screen.currentForm.title = resources.getString(6);
							
							// The first child of the wrapped form is made fixed, and selection
							// starts at index 0.
							Widget label = (Widget) screen.currentForm.getChildren().elementAt(0);
							label.setFixed(true);
							screen.currentForm.setSelectedIndex(0);
							
							screen.currentForm.footer = resources.getString(37);
							screen.currentForm.leftLabel = resources.getString(9);
							screen.currentForm.rightLabel = Theme.exitLabel;
							screen.inputBox.expand();
							screen.addChild(screen.currentForm);
							screen.relayout();
							screen.inputBox.startEditing();
							
							return;
						}

						else // not first run
						{
							// no need to show form, go straight to main screen
							MainScreen mainScreen = MainScreen.getInstance();
							Display.getInstance().show(mainScreen);
							Display.getInstance().close(screen);
							return;
						}
					}
				}

			} catch(Exception e)
			{
			}

		}
	}

}
