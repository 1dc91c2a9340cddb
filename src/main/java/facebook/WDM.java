/*
 * Starts the MIDlet and prepares shared state for every screen. The constructor first passes the
 * encoding and platform properties to Platform.configure. It then fills the static Theme colours
 * and fonts and sets up Resources, Prefs and Display. It loads the stored settings, makes sure a
 * device id exists, and shows the login screen while holding the display lock. The static instance
 * field lets openUrl and exitApp reach the running MIDlet. Once destroyApp clears it, both return
 * without doing anything.
 */
package facebook;

import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import unnamed.Bitmap;
import unnamed.Display;
import unnamed.LoginScreen;
import unnamed.Platform;
import unnamed.Prefs;
import unnamed.Resources;
import unnamed.Session;
import unnamed.Settings;
import unnamed.TextFont;
import unnamed.TextInput;
import unnamed.Theme;

/**
 * Application entry point. All setup happens in the constructor, which ends by showing LoginScreen
 * (it hands over to MainScreen), so startApp has almost nothing left to do.
 */
public class WDM extends MIDlet {
    
    /**
     * Set in the constructor before Display.init and cleared by destroyApp. openUrl and exitApp
     * return at once while it is null.
     */
    public static WDM instance;

    /**
     * Starts at -1, and startApp puts any non-negative value back to -1.
     */
    private int pendingAction;
    
    /**
     * Near the end of the constructor this becomes Theme.defaultBackground, and textColor becomes
     * Theme.selectedTextColor, replacing the values set earlier.
     */
    private static int backgroundColor = 0xe0e0e0;
    private static int textColor = 0xffffff; 
    
    /**
     * Both styles are the same plain, medium, proportional font. They end up as the body, label
     * and menu fonts.
     */
    private static TextFont normalStyle;
    private static TextFont selectedStyle;
    
    private Resources settings;
    
    private Settings recordStore;
    
    public WDM() {

    	pendingAction = -1;

        settings = Resources.getInstance();
        recordStore = Settings.getInstance();
        
        // Each property goes to Platform.configure. A missing one becomes "na_NA", and any
        // exception from configure is swallowed so construction continues.
        String encoding;
        encoding = System.getProperty("microedition.encoding");
        if (encoding == null) encoding = "na_NA";
        try {
            Platform.configure(encoding);
        } catch (Exception e) {
        }
        // The same variable is reused for the platform name, with the same fallback and the same
        // swallowed exception.
        encoding = System.getProperty("microedition.platform");
        if (encoding == null) encoding = "na_NA";
        try {
            Platform.configure(encoding);
        } catch (Exception e) {
        }

        normalStyle = TextFont.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        selectedStyle = TextFont.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        
        // Resource loading is pointed at the Prefs factory and the single /common path before
        // Prefs.init runs.
        Resources.loader = Prefs.factory;
         Resources.paths = new String[] { "/common"};
        Prefs.init();

        WDM.instance = this;

        // Display.getInstance is only called after this init, which binds Display to this MIDlet's
        // platform display.
        Display.init(javax.microedition.lcdui.Display.getDisplay(this));
        Display screenManager = Display.getInstance();
        
        // One single-pixel bitmap fills all four image slots.
        Bitmap blank = Bitmap.fromPixels(new int[] {0}, 1, 1); 
        screenManager.setImages(blank, blank, blank, blank);
        Display.setCurrent(null);
        
        Prefs prefs = Prefs.getInstance();
        
        Theme.titleColor = 0xb0c2c8;  	
        Theme.whiteColor = 0xffffff;
        Theme.blackColor = 0x000000;

        Theme.shadowColor = 0x000000;  	
        Theme.menuColor = 0xdde7ec;
        Theme.menuTextColor = 0xdde7ec;
        Theme.selectedTextColor = 0xddddff; 
        Theme.accentColor = 0x474f91;  	
        Theme.defaultBackground = 0xacc2d8;

        // These copy the title and accent values above, so changing those constants changes the
        // bar and side colours as well.
        Theme.barBackground = Theme.titleColor;
        Theme.barText = Theme.blackColor;
        Theme.leftColor = Theme.accentColor;
        Theme.rightColor = Theme.accentColor;

        // The shades come from defaultBackground while it is still 0xacc2d8. A later line replaces
        // defaultBackground, but these shades stay based on 0xacc2d8.
        Theme.darkShade = Bitmap.mixColor(Theme.defaultBackground, -50);
        Theme.lightShade = Bitmap.mixColor(Theme.defaultBackground, 50);
        Theme.buttonSelectedColor = Theme.darkShade;
        Theme.buttonColor = Theme.lightShade;

        // On a pointer-capable display the touch key defaults to "1" and the mode key to "2";
        // otherwise they default to "0" and "1". Only the first character of the stored value is
        // used, turned into a digit, so "2" gives 2.
        String kdefault = ((Display.getInstance().hasPointerEvents()) ? "1" : "0");
        int key = prefs.get(Prefs.keyTouch, kdefault).charAt(0)-'0';

        String m2default = ((Display.getInstance().hasPointerEvents()) ? "2" : "1");
        int m2 = prefs.get(Prefs.keyMode, m2default).charAt(0)-'0';

        // A value outside 0 to 2 matches no case and leaves the font as it was.
        switch (key) {
        case 0: Theme.bodyFont = TextFont.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM); break; 
        case 1: Theme.bodyFont = TextFont.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM); break; 
        case 2: Theme.bodyFont = TextFont.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE); break; 
        }
        switch (m2) {
        case 0: Theme.labelFont = TextFont.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM); break; 
        case 1: Theme.labelFont =  TextFont.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM); break; 
        case 2: Theme.labelFont =  TextFont.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE); break; 
        }
        
        // These lines replace whatever the two switches chose, so the final body, label and menu
        // fonts are the medium style whatever the stored values are.
        Theme.bodyFont = normalStyle;
        Theme.labelFont = normalStyle;
        Theme.menuFont = selectedStyle;

        // Here selectedTextColor becomes textColor (0xffffff) and defaultBackground becomes
        // backgroundColor (0xe0e0e0).
        Theme.selectedTextColor = textColor;
        Theme.defaultBackground = backgroundColor;

        Theme.shadowColor = 0x000000;

        Theme.itemHeight = 10;

        // The two command labels are resource strings 2 and 9 from Resources.
        TextInput.createCommands(settings.getString(2), settings.getString(9));
       
        // The session key is read after the load, the udid after the save that follows.
        recordStore.load();
        String sessionKey = recordStore.sessionKey;
        recordStore.save();
        
        String udid = recordStore.udid;
        
        // A null or empty id is replaced by a random id from Session and saved at once. The stored
        // session key is then set to empty and saved too.
        if(udid == null || udid.equals("")){
        	udid = Session.generateRandomId();
        	recordStore.udid = udid;
        	recordStore.save();
        	recordStore.sessionKey = "";
        	recordStore.save();
        }
        // Saves once more, whether or not a new id was made.
        recordStore.save();
        
        // Holding the Display lock stops this show from overlapping with other code that
        // holds the same lock. A failure is printed, and construction still completes.
        synchronized(Display.getLock()) {
            try {
                //Main display screen   
            	Display.getInstance().show(new LoginScreen());
            }
            catch(Exception er){er.printStackTrace();
                
            }
        }
        System.out.println("Carrier : acme");
        System.out.println("Nokia n97 : true");
        System.out.println("is acme : true");
    }

    public void startApp() {
        if (pendingAction >= 0) {
            pendingAction = -1;
        }
    }

    protected void pauseApp() {
    }

    /**
     * Clearing instance makes any later openUrl or exitApp call return at once.
     */
    protected void destroyApp(boolean unconditional) {
        instance = null;
    }

    /**
     * Hands url to platformRequest and calls exitApp when that returns false. Any exception is
     * ignored and the method simply returns.
     */
    public static void openUrl(String url) {
        if (WDM.instance == null) return;
        MIDlet midlet = WDM.instance;
        String link = url;
        try {
            if (!midlet.platformRequest(link)) exitApp();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * destroyApp clears instance, so the saved local reference is what notifyDestroyed is called
     * on. Each call has its own catch, so a failing destroyApp still lets notifyDestroyed run.
     */
    public static void exitApp() {
        if (WDM.instance == null) return;
        WDM midlet = WDM.instance;
        try {
            midlet.destroyApp(false);
        } catch (Exception e) {
        }
        try {
            midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }
        
}
