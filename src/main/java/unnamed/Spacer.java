/*
 * Blank gap widget whose size is kept in measuredHeight and painted as a band of that height. Text
 * colour -2 paints nothing, and any other negative colour paints 0.
 */
package unnamed;

/**
 * 
 * A GUI element for vertical and horizontal margins, or as a separator helper.
 * 
 *
 */
public final class Spacer extends Widget {

	public Spacer(int size) {
		measuredHeight = size;
	}

	public Spacer() {
		// by default register as horizontal margin with 20 pixels height
		measuredHeight = 20;
		setTextColor(-2); // transparent by default
	}

	/**
	 * The w by measuredHeight band starts at the origin, so the caller must have translated to the
	 * spacer's top-left corner.
	 */
	protected final void paint(Graphics g, int w, int preferredHeight) {
		if (textColor == -2)
			return;
		
		g.setColor(textColor >= 0 ? textColor : 0);
		g.fillRect(0, 0, w, measuredHeight);
	}
	
}
