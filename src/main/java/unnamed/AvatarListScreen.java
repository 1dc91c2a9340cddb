/*
 * Lists friend entries with a placeholder avatar each, then replaces the placeholders with
 * downloaded pictures on a background thread that runs this object's run method. onEnter builds
 * the list from the vector given to setUsers, so setUsers must come first, and it queues a label
 * and URL pair for each user. run drains that queue in order, fetching through loadImage and
 * caching by URL. The popup's toggle entry starts or stops the download and saves the choice in
 * Settings, which also decides whether loading starts on its own.
 */
package unnamed;

import facebook.WDM;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class AvatarListScreen extends BaseScreen implements Runnable {
	private static Resources strings = Resources.getInstance();
    private Label titleItem = new Label(AvatarListScreen.strings.getString(1));
    private static String loadLabel = AvatarListScreen.strings.getString(16);
    private static String stopLabel = AvatarListScreen.strings.getString(18);
    private HttpClient httpClient;
    /**
     * Queue of two-element arrays, label then avatar URL, filled by onEnter and read in order by
     * run.
     */
    private Vector pendingImages;
    /**
     * Decoded images keyed by URL, so a URL that appears twice is fetched once; run clears it
     * after running out of memory.
     */
    private Hashtable imageCache = new Hashtable();
    private Label backItem = new Label(Display.loadImage("/empty.png"), AvatarListScreen.strings.getString(6));
    private Label cancelItem = new Label(Display.loadImage("/empty.png"), AvatarListScreen.strings.getString(8));
    private Label toggleItem = new Label(Display.loadImage("/empty.png"), AvatarListScreen.loadLabel);
    private ProgressMeter spinner = new ProgressMeter(AvatarListScreen.strings.getString(7));
    private Vector users;
    /**
     * run checks this before each queued item, so setting it stops the download after the current
     * image.
     */
    private boolean cancelled = false;
    private Settings settings = Settings.getInstance();
    /**
     * Static, so the size picked by the latest constructor applies to every instance.
     */
    private static int avatarSize = 40;
    
	public AvatarListScreen(String sbj1) 
	{	
		super();
		title.font=leftSoftKey.font=rightSoftKey.font=Theme.bodyFont;
		
		Display.flush();
		
		setTitle(sbj1);
		// the HTTP client is used for retrieving the avatar images
		httpClient=new HttpClient(new DefaultTransport());
        // When getSize exceeds the width, the height decides; otherwise the width does. Below 300
        // gives 28, above 340 gives 50, and 300 to 340 keeps the previous value, which is 40
        // unless an earlier instance changed it. Example: width 320 in the width branch leaves 40.
        if (Display.getInstance().getSize() > Display.getInstance().getWidth()) {
            if(Display.getInstance().getHeight() < 300)
        	    avatarSize = 28;
            else if(Display.getInstance().getHeight() > 340)
        	    avatarSize = 50;
            

        } else {
            if(Display.getInstance().getWidth() < 300)
        	    avatarSize = 28;
            else if(Display.getInstance().getWidth() > 340)
        	    avatarSize = 50;
            	
        
        }
	}
	public final void onEnter() {
        onExit();
		spinner.reset();
		relayoutBusy=true;
		reset();
        Component popup = new Component("");
        setPopup(popup);
        titleItem.anchor=17;
        popup.addChild(backItem);
        Label label;
        (label=new Label("")).setBackgroundColor(-2);
        addItem(label);
        addItem(titleItem);
        addItem(spinner);
	    spinner.stopTimer();
	    spinner.restartTimer();
		relayoutBusy=false;
		relayout();

        relayoutBusy=true;
        reset();
    	Vector itemWindows=new Vector();
		for (int i=0; i<users.size(); i++) {
		    FriendEntry user = (FriendEntry) (users.elementAt(i));
		    Bitmap userImage = Display.loadImage("/user.png").scale(avatarSize,avatarSize);
		    Label userImageLabel;
		    (userImageLabel=new Label(userImage, user.name)).setFixed(true);
		    String url = user.url;
		    if (pendingImages==null)
		        pendingImages=new Vector();
		    pendingImages.addElement(new Object[] {userImageLabel, url});

		    itemWindows.addElement(userImageLabel);
		}
		for (int i=0; i<itemWindows.size(); i++) {
			Label labelImageLabel = (Label)(itemWindows.elementAt(i));
			addItem(labelImageLabel);
	        addItem(new Spacer(1));
	        if (i==0) {
	        	setActiveItem(labelImageLabel);
	        }
		}
    	spinner.stopTimer();
        Component popup_ = new Component("");
        setPopup(popup_);
        popup_.addChild(toggleItem);
        popup_.addChild(cancelItem);
        popup_.addChild(backItem);
    	relayoutBusy=false;
    	relayout();
        // Downloading starts by itself only when the saved setting asks for it; otherwise the
        // toggle entry starts it.
        if (settings.loadAvatars) {
            cancelled=false;
        	toggleItem.setText(stopLabel);
            new Thread(this).start();
        }
    }
	
    /**
     * Returns the decoded image, or null for a missing response, a status other than 200, a
     * refused or failed read, a failed decode or an out-of-memory error. Only
     * InterruptedIOException escapes, so run can stop. The response is closed in every case.
     */
    private Image loadImage(String url) throws InterruptedIOException {
    	HttpResponse http = null;
    	try {	
        	http = httpClient.request(url, "GET", null, null, false);
        	if (null == http || !(http.getCode() == 200))
        		return null;

            Image image = null;
            // when the length is known, read the body into a buffer of that size
            String lengthValue = http.getHeader("Content-Length");
            if (null != lengthValue) {
                int len = Integer.parseInt(lengthValue.trim());
                // With a declared length, the body is read into one buffer of exactly that size.
                // It is refused when the length is not positive or twice the length exceeds free
                // memory; for example, 30000 bytes needs more than 60000 free. The exception is
                // swallowed below, so the method returns null.
                if (len <= 0 || (len << 1) > Runtime.getRuntime().freeMemory()) {
                    throw new Exception("Not enought memory to load image.");
                }
                byte[] data = new byte[len];
                InputStream is = http.openStream();
                int total = 0, read = 0;
                // read may return fewer bytes than asked, so the loop keeps filling from offset
                // total until the buffer is full or the stream ends; a short body is decoded from
                // the bytes that arrived.
                while (read != -1 && total < len) {
                    read = is.read(data, total, len - total);
                    if (read > 0) {
                        total += read;
                    }
                }

                if (total > 0) {
                    image = Image.createImage(data, 0, total);
                }
            } else {
                image = Image.createImage(http.openStream());
            }

            return image;
        } catch (OutOfMemoryError e) {
        	System.gc();
        } catch (Throwable e) {
        	if (e instanceof InterruptedIOException) {
        		throw (InterruptedIOException)e;
        	}
        } finally {
            try {
            	if (null != http) {
            		http.close();
                }
            } catch (Exception e) { 
            }
        }
        return null;
    }
	
    /**
     * Walks the queue from the start each time it runs and stops early once cancelled is set.
     * Images already in the cache are reused without a request. A relayout follows each new icon
     * unless the popup is open. An interrupted read ends the thread quietly, and running out of
     * memory empties the cache.
     */
    public final void run()
    {
    	if (null==pendingImages)
    		return;
    	try {
        	Object[] objX;
        	Image imgX = null;
    		for (int index=0; index<pendingImages.size() && !cancelled; index++) {
    			objX = (Object[])(pendingImages.elementAt(index));
    			// process items
    	        Label labelImageLabel = (Label) objX[0];
	    		String url = (String)objX[1];
	            if ((imgX = (Image)imageCache.get(url)) == null) {
	            	imgX = loadImage(url);
				}
	            if (null != imgX) {
	        		imageCache.put(url, imgX);
	            	Bitmap bmpX = new Bitmap(imgX).scale(avatarSize,avatarSize);
	            	labelImageLabel.setIcon(bmpX);
                    if (!popup.open)
                        relayout();
	            }
    		}
    	}
        catch (java.io.InterruptedIOException iioe)
        {
        	return;
        }
    	catch (java.lang.OutOfMemoryError e)
    	{
    		imageCache.clear();
    		System.gc();
		} 
    }

    public final boolean handleKey(int i)
    {
    	return super.handleKey(i);
    }
    
    public final void setUsers(Vector users)
    {	this.users=users;
    	reset();
    }

    public final void onChildSelected(Component source, Widget item)
    {
    	if (item==backItem)
    	{	WDM.exitApp();
    	}
    	else if (item==cancelItem)
    	{	cancelled=true;
			Display.getInstance().show(this);
    	}
    	else if (item==toggleItem)
    	{	if (toggleItem.text==loadLabel)
    		{	cancelled=false;
    			toggleItem.setText(stopLabel);
                new Thread(this).start();
                settings.loadAvatars=true;
    		}
	    	else
	    	{	cancelled=true;
    			toggleItem.setText(loadLabel);
    			settings.loadAvatars=false;
	    	}
    		settings.save();
    	}
    }

    public final void onItemSelected(Widget item)
    {
    }
}
