package facebook;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Device;
import unnamed.MainScreen;
import unnamed.Pixels;
import unnamed.Platform;
import unnamed.Prefs;
import unnamed.Resources;
import unnamed.ScreenManager;
import unnamed.SessionStore;
import unnamed.Skin;
import unnamed.Style;
import unnamed.Theme;

/**
 * Application entry point. All setup happens in the constructor, which ends by showing MainScreen,
 * so startApp has almost nothing left to do.
 */
public class WDM extends MIDlet {
    
    /**
     * Set part-way through the constructor and cleared in destroyApp. While it is null, openUrl
     * and exitApp return without doing anything.
     */
    public static WDM instance;

    private int pendingAction;
    
    private static int backgroundColor = 0xe0e0e0;
    private static int textColor = 0xffffff; 
    
    private static Style normalStyle;
    private static Style selectedStyle;
    
    private Resources settings;
    
    private SessionStore recordStore;
    
    public WDM() {

    	// -1 means nothing is pending. startApp acts only on values of 0 or more and then resets
    	// this to -1.
    	pendingAction = -1;

        settings = Resources.getInstance();
        recordStore = SessionStore.getInstance();
        
        String encoding;
        System.getProperty("microedition.locale");
        encoding = System.getProperty("microedition.encoding");
        // A missing property falls back to "na_NA" so configure always receives a non-null string.
        // Any exception it throws is swallowed so startup can continue.
        if (encoding == null) encoding = "na_NA";
        try {
            Platform.configure(encoding);
        } catch (Exception e) {
        }
        encoding = System.getProperty("microedition.platform");
        if (encoding == null) encoding = "na_NA";
        try {
            Platform.configure(encoding);
        } catch (Exception e) {
        }

        normalStyle = Style.create(0x0040, 0x0000, 0x0000);
        selectedStyle = Style.create(0x0040, 0x0000, 0x0000);
        normalStyle = Style.create(0x0040, 0x0000, 0x0000);
        selectedStyle = Style.create(0x0040, 0x0000, 0x0000);
        
        Resources.loader = Prefs.factory;
         Resources.paths = new String[] { "/common"};
        Prefs.init();

        // From this point on, openUrl and exitApp work, even though the constructor has not
        // finished yet.
        WDM.instance = this;

        Display.getDisplay(this);
        ScreenManager.init(Display.getDisplay(this));
        ScreenManager screenManager = ScreenManager.getInstance();
        
        // A single 1x1 pixel buffer is shared by all four screen images.
        Pixels blank = Pixels.fromArray(new int[] {0}, 1, 1); 
        screenManager.setImages(blank, blank, blank, blank);
        ScreenManager.setCurrent((Displayable) null);
        
        Prefs prefs = Prefs.getInstance();
        
        Theme.primaryColor = 0xb0c2c8;  	
        Theme.whiteColor = 0xffffff;
        Theme.blackColor = 0x000000;

        Theme.shadowColor = 0x000000;  	
        Theme.secondaryColor = 0xdde7ec;
        Theme.secondaryTextColor = 0xdde7ec;
        Theme.itemTextColor = 0xddddff; 
        Theme.accentColor = 0x474f91;  	
        Theme.baseColor = 0xacc2d8;

        // These copy the colors assigned just above, so they must stay below those assignments.
        Theme.headerColor = Theme.primaryColor;
        Theme.headerTextColor = Theme.blackColor;
        Theme.leftColor = Theme.accentColor;
        Theme.rightColor = Theme.accentColor;

        // The shades come from baseColor while it is still 0xacc2d8. Line 123 replaces baseColor
        // later, but these shades stay based on 0xacc2d8.
        Theme.darkShade = Pixels.shade(Theme.baseColor, -50);
        Theme.lightShade = Pixels.shade(Theme.baseColor, 50);
        Theme.buttonDarkColor = Theme.darkShade;
        Theme.buttonLightColor = Theme.lightShade;

        // Pointer devices default to "1" here and "2" for the mode, other devices to "0" and "1".
        // Only the first character is read, as a digit: "2" becomes 2.
        String kdefault = ((((Canvas)ScreenManager.getInstance()).hasPointerEvents()) ? "1" : "0");
        int key = prefs.get(Prefs.keyTouch, kdefault).charAt(0)-'0';

        String m2default = ((((Canvas)ScreenManager.getInstance()).hasPointerEvents()) ? "2" : "1");
        int m2 = prefs.get(Prefs.keyMode, m2default).charAt(0)-'0';

        switch (key) {
        case 0: Theme.itemStyle = Style.create(0x0040, 0x0000, 0x0000); break; 
        case 1: Theme.itemStyle = Style.create(0x0040, 0x0000, 0x0000); break; 
        case 2: Theme.itemStyle = Style.create(0x0040, 0x0000, 0x0010); break; 
        }
        switch (m2) {
        case 0: Theme.selectedItemStyle = Style.create(0x0040, 0x0000, 0x0000); break; 
        case 1: Theme.selectedItemStyle =  Style.create(0x0040, 0x0000, 0x0000); break; 
        case 2: Theme.selectedItemStyle =  Style.create(0x0040, 0x0000, 0x0010); break; 
        }
        
        Theme.itemStyle = normalStyle;
        Theme.selectedItemStyle = normalStyle;
        Theme.focusStyle = selectedStyle;

        Theme.itemTextColor = textColor;
        Theme.baseColor = backgroundColor;

        Theme.shadowColor = 0x000000;

        Theme.itemHeight = 10;

        Skin.setLabels(settings.getString(2), settings.getString(9));
       
        // The session key is read while the store is open. udId is read after close.
        recordStore.open();
        String sessionKey = recordStore.sessionKey;
        recordStore.close();
        
        String udid = recordStore.udId;
        
        // On first run, or when the stored id is empty, a device id is generated and saved, and
        // the saved session key is reset to empty at the same time.
        if(udid == null || udid.equals("")){
        	Device.init();
        	udid = Device.getUdId();
        	recordStore.udId = udid;
        	recordStore.saveUdId();
        	recordStore.sessionKey = "";
        	recordStore.saveSessionKey();
        }
        StringBuffer sb = new StringBuffer();
        sb.append("SessionKey from RMS ").append(recordStore.sessionKey).toString();
        sb = new StringBuffer();
        sb.append("UdId from RMS ").append(recordStore.udId).toString();

        // Runs after every save above, on both paths.
        recordStore.flush();
        
        // Holding the ScreenManager lock stops this show from overlapping with other code that
        // holds the same lock. A failure is printed, and construction still completes.
        synchronized(ScreenManager.getLock()) {
            try {
                //Main display screen   
            	ScreenManager.getInstance().show(new MainScreen());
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
            int i = pendingAction;
            pendingAction = -1;
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        instance = null;
    }

    public static void openUrl(String url) {
        // Exceptions thrown by platformRequest, such as ConnectionNotFoundException, are
        // swallowed.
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
     * destroyApp runs first so instance is cleared. A later call then returns at once. Each step
     * is guarded, so notifyDestroyed is still attempted if destroyApp throws.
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
