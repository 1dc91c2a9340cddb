/*
 * Single shared home screen. On the first onEnter it shows a greeting with a spinner and starts
 * LoginTask. That task, or AccessTokenTask after a connect, calls populate to rebuild the screen
 * as a column of tab panels: visitor, deleted and follower counts when the session key is longer
 * than 10 characters, and always a connect row last. Choosing a row opens an AvatarListScreen over
 * the matching friend vector, or, for connect, logs in, refreshes the token or opens the browser.
 * status, written by LoginTask, limits handleKey during the network-error and update prompts.
 */
package unnamed;

import facebook.WDM;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class MainScreen extends BaseScreen {

	/**
	 * Compared with == in handleKey, which works only because writers assign the same string
	 * literals, and those are interned.
	 */
	String status="OK";
	private static Resources strings = Resources.getInstance();
	private Label greetingItem = new Label(MainScreen.strings.getString(1));
	/**
	 * Theme mode kept while this screen is away; onExit swaps it with Theme.mode.
	 */
	private int previousMode=Bitmap.mixColor(Theme.mode, -2);
	private Label loginLabel;
	private Label connectLabel;
	private Label deletedLabel;
	private Label followersLabel;
	private Label visitorsLabel;
	private Component loginCommand;
	private Component connectCommand;
	private Component deletedCommand;
	private Component followersCommand;
	private Component visitorsCommand;
	private ProgressMeter spinner = new ProgressMeter(MainScreen.strings.getString(7));
	private SelectableItem loginPage=null;
	SelectableItem connectPage=null;
	private SelectableItem deletedPage=null;
	private SelectableItem followersPage=null;
	SelectableItem visitorsPage=null;
	private RowLayout contentLayout;
	private ContainerPanel loginTab;
	protected ContainerPanel connectTab;
	private ContainerPanel deletedTab;
	private ContainerPanel followersTab;
	protected ContainerPanel visitorsTab;
	private Label exitItem = new Label(Display.loadImage("/empty.png"), MainScreen.strings.getString(6));
	private Label aboutItem = new Label(Display.loadImage("/empty.png"), MainScreen.strings.getString(10));
	private Label helpItem = new Label(Display.loadImage("/empty.png"), MainScreen.strings.getString(41));
	private static MainScreen instance = null;
	/**
	 * Makes the first onEnter load data instead of only restoring focus.
	 */
	private boolean firstRun=true;

	public final boolean handleKey(int i)
    {
		// j is the game action of the key, so a key mapped to FIRE also confirms in the prompts
		// below.
		int j = Display.getInstance().getGameAction(i);
		
    	// During a network error only OK or FIRE has an effect, which is to exit the app; every
    	// key returns false and skips the normal handling.
    	if (status=="NETWORK_ERROR")
    	{
    		if (i==Display.keyOk || j==Canvas.FIRE)
    			WDM.exitApp();
    		return false;
    	} else if (status=="NON_MANDATORY_UPFATE") {
           	if (i==Display.keyOk) { 
           		// continue with the normal key handling
    		}
    		else if (i==Display.keyCancel || j==Canvas.FIRE)
    		{	WDM.openUrl(Session.getInstance().downloadUrl);
    			WDM.exitApp();
    			return false;
    		} else {
    			return false;
    		}
    	}
    	else if (status=="MANDATORY_UPFATE")
    	{	if (i==Display.keyOk)
    		{	WDM.exitApp();
				return false;
    		} else if (i==Display.keyCancel || j==Canvas.FIRE) {
    			WDM.openUrl(Session.getInstance().downloadUrl);
    			WDM.exitApp();
    			return false;
    		}
			else
				return false;
    	}
        refreshFocus();
        if (super.handleKey(i))
        	return true;
        return false;
	}
	/**
	 * The spinner is shown first on this thread; LoginTask replaces it later from its own thread.
	 */
	private void refreshData() {
		showLoading();
    	new Thread(new LoginTask(this)).start();
	}
	private MainScreen() {
		Settings settings=Settings.getInstance();
		// Settings.load runs only while the loaded flag is false, and the flag is set before
		// loading.
		if(settings.loaded==false)
		{	settings.loaded=true;
		    settings.load();
		}
		title.font=leftSoftKey.font=rightSoftKey.font=Theme.bodyFont;
        spinner.stopTimer();
        loginLabel = new Label("Login");
        connectLabel = new Label(strings.getString(15));
        // The deleted, followers and visitors commands all use string 26 as their label text.
        deletedLabel = new Label(strings.getString(26));
        followersLabel = new Label(strings.getString(26));
        visitorsLabel = new Label(strings.getString(26));
        greetingItem.anchor=17;
        loginCommand = Bitmap.wrapLabel("", -1, -1, -1, loginLabel);
        connectCommand = Bitmap.wrapLabel("", -1, -1, -1, connectLabel);
        deletedCommand = Bitmap.wrapLabel("", -1, -1, -1, deletedLabel);
        followersCommand = Bitmap.wrapLabel("", -1, -1, -1, followersLabel);
        visitorsCommand = Bitmap.wrapLabel("", -1, -1, -1, visitorsLabel);
    	Widget items[] = { spinner, greetingItem };
        for (int i=0; i<items.length; i++)
        {	items[i].setBackgroundColor(-2);
        }
        // Set before the pages are built, so a getInstance call made during the rest of
        // construction returns this object instead of creating another.
        instance = this;
        loginPage = new StyledPage("Login",
        		                     "/bg_lt.png",
        		                     "/bg_drk.png");
        loginPage.setScrollBar(loginCommand);
        
        connectPage = new StyledPage(strings.getString(15),
				"/bg_lt.png",
				"/bg_drk.png");
        connectPage.setScrollBar(connectCommand);
        
        deletedPage = new StyledPage(strings.getString(21),
				"/bg_lt.png",
				"/bg_drk.png"); 
		deletedPage.anchor=20;
          
        visitorsPage = new StyledPage(strings.getString(24),
				"/bg_lt.png",
				"/bg_drk.png"); 
        
        followersPage = new StyledPage(strings.getString(25),
				"/bg_lt.png",
				"/bg_drk.png"); 
        
        loginTab = ViewFactory.createTab(loginPage);
        connectTab = ViewFactory.createTab(connectPage);
        deletedTab = ViewFactory.createTab(deletedPage);
        followersTab = ViewFactory.createTab(followersPage);
        visitorsTab = ViewFactory.createTab(visitorsPage);
        loginTab.setPadding(0, 3);
        connectTab.setPadding(0, 3);

		Display.flush();
		
		setTitle(Constants.mainTitle);
	}
	/**
	 * Swapping rather than assigning makes onEnter and onExit undo each other: with mode A and
	 * saved B, onEnter leaves mode B and saved A, and onExit restores mode A.
	 */
	public final void onExit() {
	   // swap the current theme mode with the saved one
       int themeCode=Theme.mode;
       Theme.mode=previousMode;
       previousMode=themeCode;
	}

	public final void onEnter()
	{
        onExit();
        // Only the first entry loads data; later entries just put focus back on the visitors or
        // connect tab.
        if (firstRun) {
        	firstRun=false;
        	refreshData();
        	return;
        }
        if (isActiveItem(visitorsTab)) {
            setActiveItem(visitorsTab);
            visitorsTab.setActiveItem(visitorsPage);
            relayout();
        } else if (isActiveItem(connectTab)) {
            setActiveItem(connectTab);
            connectTab.setActiveItem(connectPage);
            relayout();
        } 
   }

	public static MainScreen getInstance() {
		if (instance==null)
			instance=new MainScreen();
		return instance;
	}
    /**
     * relayoutBusy is held while the content is cleared and refilled, so the screen is laid out
     * once at the end; while loading, the popup offers only exit.
     */
    private void showLoading() {
	       relayoutBusy=true;
	            reset();
	            Component popup = new Component("");
	            setPopup(popup);
	            popup.addChild(exitItem);
	            Label label;
	            (label=new Label("")).setBackgroundColor(-2);
	            addItem(label);
	            addItem(greetingItem);
	            addItem(spinner);
	        	spinner.stopTimer();
	        	spinner.restartTimer();
	    		relayoutBusy=false;
	    		relayout();
    }
    public final void onChildSelected(Component source, Widget item)
    {
    	// Command labels inside the tabs route to onItemSelected with their page, so choosing
    	// either acts the same.
    	if (item==exitItem)
    	{	WDM.exitApp();
    	} else if (item==aboutItem) {
    	    AboutScreen aboutScreen = AboutScreen.getInstance();
    	    Display.getInstance().push(aboutScreen);
    	} else if (item==helpItem) {
    	    HelpScreen helpScreen = HelpScreen.getInstance();
    	    Display.getInstance().push(helpScreen);
    	} else if(item==loginLabel) {
    		onItemSelected(loginPage);
    	} else if(item==connectLabel) {
    		onItemSelected(connectPage);
    	} else if (item==deletedLabel){
    		onItemSelected(deletedPage);
    	} else if (item==followersLabel){
    		onItemSelected(followersPage);
    	} else if (item==visitorsLabel){
    		onItemSelected(visitorsPage);
    	} 
    }

    public final void onItemSelected(Widget item)
    {
    	if (item==loginPage)
    	{	String accesEntry = Session.getInstance().getSessionKey();
    		// A session key of 10 characters or fewer counts as not logged in here, as it does in
    		// populate and in the connect branch.
    		if(accesEntry.length()<=10)
    		{	Display.alert(3, strings.getString(17), strings.getString(23));
    		}	
    	} else if (item==connectPage) {
            // This placeholder key sends the user to the connect page in the browser with the
            // encoded device id, then exits.
            if(Session.getInstance().getSessionKey().equals("0|0-0|0")) {
                    WDM.openUrl
                    ("http://apps.vendor.example/who-deleted-me/connect?p=j2me&di="+Session.getInstance().getEncodedUdid());
                    WDM.exitApp();
            } else {
    			// A real key gets a token refresh through AccessTokenTask; otherwise a full login
    			// runs through refreshData. Both show the spinner before the worker starts.
    			if(Session.getInstance().getSessionKey().length()>10) {
    				reset();
    				showLoading();
    		    	new Thread(new AccessTokenTask(this)).start();
    				return;
    			} else {
    				refreshData();
    				return;
    			}
            }
    	} else if (item==deletedPage) {
    		// A list screen opens only when the vector has entries; an empty category does
    		// nothing.
    		if(Session.getInstance().removedFriends.size()>0) {
    			AvatarListScreen avatarsListScreenChild= new AvatarListScreen(strings.getString(21));
    			avatarsListScreenChild.setUsers(Session.getInstance().removedFriends);
    			Display.getInstance().push(avatarsListScreenChild);
    		}
    	} else if (item==followersPage) {
    		if(Session.getInstance().addedFriends.size()>0) {
    			AvatarListScreen avatarsListScreenChild= new AvatarListScreen(strings.getString(25));
    			avatarsListScreenChild.setUsers(Session.getInstance().addedFriends);
    			Display.getInstance().push(avatarsListScreenChild);
    		}
    	} else if (item==visitorsPage) {
    		if(Session.getInstance().currentFriends.size()>0) {
    			AvatarListScreen avatarsListScreenChild= new AvatarListScreen(strings.getString(24));
    			avatarsListScreenChild.setUsers(Session.getInstance().currentFriends);
    			Display.getInstance().push(avatarsListScreenChild);
    		}
    	}
    }
    
	public final void onChanged(int width, int height) {
		super.onChanged(width, height);
	}
	
    /**
     * Rebuilds the whole screen from Session and is called by the worker tasks while they hold the
     * display lock. The focused child is remembered when focus is above 0 and restored at the end;
     * relayoutBusy stops relayouts until the rebuild is complete.
     */
    static void populate(MainScreen screen)
    {
        Widget activeItem = screen.focus > 0 ? (Widget) (screen.getChildren().elementAt(screen.focus)) : null;

        screen.relayoutBusy = true;
        screen.reset();
        // Set popup menu
        Component popup_ = new Component("");
        screen.setPopup(popup_);
        popup_.addChild(screen.aboutItem);
        popup_.addChild(screen.helpItem);
        popup_.addChild(screen.exitItem);
        screen.greetingItem.setText(strings.getString(1));
        screen.spinner.reset();
        Widget atab = new Spacer();
		screen.addItem(atab);

        // Row heights are measured with the graphics of the screen currently shown.
        Graphics graphics = Display.getInstance().getCurrentScreen().graphics;
        int h11=0;
        Vector elements = new Vector();
        
        if(Session.getInstance().getSessionKey().length()>10) {
        	screen.connectPage.setText(strings.getString(39));
        	screen.connectLabel.setText(strings.getString(39));
        } else {
        	screen.connectPage.setText(strings.getString(15));
        	screen.connectLabel.setText(strings.getString(15));
        }

        // Rows are added in the order visitors, deleted, followers, each only when its vector is
        // not null, and connect always comes last, so a logged-out screen has just the connect
        // row.
        if (Session.getInstance().getSessionKey().length()>10) {
        	int counter = 0;
        	if (null != Session.getInstance().currentFriends) {
        		counter=Session.getInstance().currentFriends.size();
            	SelectableItem pageBox = screen.visitorsPage; 
        		pageBox.setText(strings.getString(24) + " : " + counter);
        		// A page is given its command only when its count is above zero.
        		if(counter>0)
        			pageBox.setScrollBar(screen.visitorsCommand);
        		elements.addElement(screen.visitorsTab);
        	}
        	if (null != Session.getInstance().removedFriends) {
        		counter=Session.getInstance().removedFriends.size();
            	SelectableItem pageBox = screen.deletedPage;
        		pageBox.setText(strings.getString(21) + " : " + counter);
        		if(counter>0)
        			pageBox.setScrollBar(screen.deletedCommand);
        		elements.addElement(screen.deletedTab);
        	}
        	if (null != Session.getInstance().addedFriends) {
        		counter=Session.getInstance().addedFriends.size();
            	SelectableItem pageBox = screen.followersPage;
        		pageBox.setText(strings.getString(25) + " : " + counter);
        		if(counter>0)
        			pageBox.setScrollBar(screen.followersCommand);
        		elements.addElement(screen.followersTab);
        	}
        	
        }
        elements.addElement(screen.connectTab);
        for (Enumeration enumX = elements.elements(); enumX.hasMoreElements(); ) {
    		h11+=((Widget)(enumX.nextElement())).measure(graphics);
        }

        // The inner layout has one row per tab and height h11+8; the outer one has height h11+16.
        // Example: four rows of 30 pixels give h11 of 120, so 128 and 136.
        RowLayout rowLayout=new RowLayout(elements.size(), h11+8);
        Widget elt;
        int currentIndex=0;
        for (Enumeration enumX = elements.elements(); enumX.hasMoreElements(); currentIndex++) {
        	elt = (Widget)(enumX.nextElement());
        	// Each row's height is the height measured for that tab.
        	rowLayout.addItem(elt, currentIndex, elt.measure(graphics), 0);
        }
        rowLayout.setPadding(4, 4);
        rowLayout.scrollable=false;
        screen.contentLayout = new RowLayout(1, h11+16);
        screen.contentLayout.addItem(rowLayout, 0, 100, 1);
        screen.contentLayout.setBackgroundColor(-2);
        screen.contentLayout.setPadding(8, 4);
        screen.contentLayout.scrollable=false;
        screen.addItem(screen.contentLayout);
        rowLayout.setBackgroundColor(0xFFFFFF);

        screen.connectPage.setBackgroundColor(-2);
        screen.connectPage.selectedColor=-2;
        screen.deletedPage.setBackgroundColor(-2);
        screen.deletedPage.selectedColor=-2;
        screen.followersPage.setBackgroundColor(-2);
        screen.followersPage.selectedColor=-2;

        screen.visitorsPage.setBackgroundColor(-2);
        screen.visitorsPage.selectedColor=-2;
		// The same spacer object is added before and after the content layout.
		screen.addItem(atab);
        atab.setBackgroundColor(-2);
        screen.relayoutBusy = false;
        if (activeItem!=null)
          screen.setActiveItem(activeItem);
        screen.relayout();
    }

    /**
     * Lets the worker tasks in this package read the shared strings.
     */
    static Resources getStrings()
    {	return MainScreen.strings;
    }
}
