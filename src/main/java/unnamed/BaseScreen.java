/*
 * Gives every screen the same chrome: header and footer bitmaps stretched to the display width and
 * a tiled 24x24 background, all built once in the static initializer and shared. The constructor
 * applies them and makes the title and soft-key text white. onChanged rebuilds the header and
 * footer for a new width, and paint selects an entry in an open popup that has none.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class BaseScreen extends MenuScreen {

	private static Bitmap headerImage = null;
	private static Bitmap backgroundImage = null;
	private static Bitmap footerImage = null;

	static {
	    buildBackgrounds(Display.getInstance().getWidth());

		Bitmap img = Display.loadImage("/screenbg.png");
		// tile the screen background image into a 24x24 bitmap
		Bitmap buffer = new Bitmap(Image.createImage(24, 24));
		Graphics graphicsByBitmap = new Graphics(buffer.image.getGraphics());
		// The bounds include 24, so an 8-pixel tile is drawn at offsets 0, 8, 16 and 24 on each
		// axis, and a 10-pixel tile at 0, 10 and 20.
		for (int i=0; i<=24; i+=img.image.getWidth()) {
			for (int j=0; j<=24; j+=img.image.getHeight()) {
    			graphicsByBitmap.drawImage(img, i, j, 20);
			}
		}
		backgroundImage = buffer;
	}

	public BaseScreen() {
		header.setBackgrounds(BaseScreen.headerImage, BaseScreen.headerImage);
		RowLayout headerBox=(RowLayout)header.getBody();
		headerBox.setHeight(headerImage.image.getHeight()-1);
		title.setTextColor(0xFFFFFF);
		leftSoftKey.setTextColor(0xFFFFFF);
		rightSoftKey.setTextColor(0xFFFFFF);
		leftSoftKey.font=rightSoftKey.font=Theme.bodyFont;
		leftSoftKey.setPadding(0, 0);
		rightSoftKey.setPadding(0, 0);
		footer.setBackgrounds(BaseScreen.footerImage, BaseScreen.footerImage);
		setBackgrounds(BaseScreen.backgroundImage, BaseScreen.backgroundImage);
	}

	private static void buildBackgrounds(int w) {
	    headerImage = Display.loadImage("/headerbg.png");
	    headerImage = headerImage.scale(w, headerImage.image.getHeight());
	    
	    footerImage = Display.loadImage("/footerbg.png"); 
	    // taller footer on touch devices
	    if (Display.getInstance().hasPointerMotionEvents())
	    	footerImage = footerImage.scale(footerImage.image.getWidth(), (int) (footerImage.image.getHeight()*1.5));
	    footerImage = footerImage.scale(w, footerImage.image.getHeight());
	}
	
    public final boolean paint(Graphics g)
    {
    	boolean res;
    	res = super.paint(g);
        // A negative focus means no popup entry is selected, so the first is chosen and the screen
        // is laid out again.
        if (this.popup != null && this.popup.open && this.popup.focus<0) {
            this.popup.setSelectedIndex(0);
            relayout();
        }
        return res;
    }

	public void onChanged(int w, int h) {
			super.onChanged(w, h);
		    buildBackgrounds(w);
			header.setBackgrounds(BaseScreen.headerImage, BaseScreen.headerImage);
			footer.setBackgrounds(BaseScreen.footerImage, BaseScreen.footerImage);
	}
}
