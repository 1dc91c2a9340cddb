/*
 * Label painted as a button: an inset face filled with the focus or selected colour, or else a
 * background or overlay image, with the text padded inside and a border whose corner pixels are
 * blended. paint temporarily swaps the background and selected colours, paints the label through
 * its superclass, and then restores the colours and the translation. measure adds 8 pixels of
 * chrome and never reports less than the background image's height. Pressing fire runs fire twice,
 * first with a flash colour and then with the original selected colour.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class SelectableItem extends Label
{
	/**
	 * Side padding counts twice on top of the 8 pixels of chrome, so a value of 2 takes 12 pixels
	 * off the text width.
	 */
	private int padding2 = 2;
	/**
	 * A value of -1 selects Theme.buttonColor for the face.
	 */
	public int focusColor = -1;
	/**
	 * At -1 the border uses the theme border, highlight and shadow colours; any other value paints
	 * all four border sides in this one colour.
	 */
	public int textColor2 = -1;
	private int fixedColor = -1;
	
	public SelectableItem(String text)
	{
		super(text);
		fixed = true;
		fixedWidth = false;
		anchor = 17;
	}
	
	public final boolean accepts(int key)
	{
		switch (Display.getInstance().getGameAction(key))
		{ 
		case Canvas.FIRE:
			// flash the item in grey, then restore it
			int override = selectedColor;
			selectedColor = 11184810;
			setDirty(true);
			fire();
			// The original colour is put back and fire runs again, so the flash colour and the
			// normal colour are each fired once.
			selectedColor = override;
			setDirty(true);
			fire();
			break;
		}
		
		// Returns false for every key, fire included.
		return false;
	}
	
	public final int getSelectedColor()
	{
		return selectedColor;
	}
	
	protected final void paint(Graphics g, int w, int h)
	{
		// adjust wrapping
		while(true)
		{
			TextFont font = (this.font == null) ? g.font : this.font;
			measuredHeight = measure(g);
			// Text 40 pixels wide with padding 2 gives a boundWidth of 52.
			boundWidth = font.stringWidth(text) + 8 + 2*padding2;
			// With fixedWidth set and no wrapped lines yet, the text is wrapped to w minus 8 minus
			// twice the padding, so w=100 gives 88. w then narrows and the loop runs again,
			// relying on lines becoming non-null to end it.
			if(fixedWidth && lines == null)
			{
				int wrapWidth = w - 8 - 2*padding2;
				wrapText(font, wrapWidth);
				
				if(h < 0)
				{
					h = measure(g);
				}
				
				w = wrapWidth;
				continue;
			}
			break;
		}
		
		// A background of -2 skips the fill, and any other negative value uses the theme default.
		if(backgroundColor != -2)
		{
			g.setColor(backgroundColor < 0 ? Theme.defaultBackground : backgroundColor);
			g.fillRect(0, 0, w, h);
		}

		// draw selection feint
		int oldX = g.graphics.getTranslateX();
		int oldY = g.graphics.getTranslateY();
		
		int oldBackground = backgroundColor;
		int oldSelectedColor = selectedColor;
		
		// The background is swapped to the focus colour and the selected colour to its theme
		// default while painting; both are restored after the label has been drawn.
		if (backgroundColor != -2)
		{
			setBackgroundColor(focusColor != -1 ? focusColor : Theme.buttonColor);
		}
		
		if (oldSelectedColor != -2)
		{
			selectedColor = oldSelectedColor != -1 ? oldSelectedColor : Theme.buttonSelectedColor;
		}
		
		// The face is inset 3 pixels and filled at w-5 by h-5.
		g.translate(3, 3);
		
		if (selected)
		{
			g.setColor(selectedColor);
		}
		else
		{
			g.setColor(backgroundColor);
		}
		
		if(backgroundImage == null)
		{
			g.fillRect(0, 0, w-5, h-5);
		}
		else
		{
			int oldX2 = g.graphics.getTranslateX();
			int oldY2 = g.graphics.getTranslateY();
			// This undoes the 3-pixel offset so the image is placed relative to the item's own
			// origin, with x at 0, at w/2 when centred or at w when right-aligned.
			g.translate(oldX-oldX2, oldY-oldY2);
			
			// 1 = centred, 8 = right aligned
			int cmd = Graphics.horizontalAnchor(anchor);
			int x = 0;
			if(cmd == 1)
				x = w / 2;
			else if(cmd == 8)
				x = w;
			
			g.drawImage(selected ? overlayImage : backgroundImage, x, h/2, cmd | 2);
			g.translate(oldX2-oldX, oldY2-oldY);
		}
		
		g.translate(1+padding2, 1);
        
		// draw label
		super.paint(g, w-8-2*padding2, h-8);

		setBackgroundColor(oldBackground);
		selectedColor = oldSelectedColor;
		// The height is measured again once the original colours are back.
		measuredHeight = measure(g);
		
		g.translate(oldX-g.graphics.getTranslateX(), oldY-g.graphics.getTranslateY());
		if(backgroundImage == null)
		{
			// draw border
			w -= 2;
			// The border is drawn from (1,1) inside the reduced width and height.
			h -= 2;
			
			int oldColor = g.graphics.getColor();
			
			int[] colors = null;
			if(textColor2 == -1)
			{
				colors = new int[] {
					selected ? Theme.selectedBorderColor : Theme.borderColor,
					selected ? Theme.selectedHighlightColor : Theme.highlightColor,
					selected ? Theme.selectedShadowColor : Theme.shadowColor,
					selected ? Theme.selectedBorderColor : Theme.borderColor
				};
			}
			else
			{
				colors = new int[] {
					selected && fixedColor != -1 ? fixedColor : textColor2,
					selected && fixedColor != -1 ? fixedColor : textColor2,
					selected && fixedColor != -1 ? fixedColor : textColor2,
					selected && fixedColor != -1 ? fixedColor : textColor2
				};
			}
			
			int bg = backgroundColor < 0 ? Theme.defaultBackground : backgroundColor;
			int border = colors[0];
			// Corner pixels blend the border colour with the surrounding background for inset0 and
			// with the face colour for inset1, which softens the corners.
			int inset0 = Bitmap.averageColor(bg, border);
			int inset1 = Bitmap.averageColor(selected ? (selectedColor != -1 ? selectedColor : Theme.buttonSelectedColor) : (focusColor != -1 ? focusColor : Theme.buttonColor), border);
			
			int[][] corners = new int[][] {
					{       -1, inset0,       -1},
					{   inset0, colors[2],       -1},
					{       -1,       -1, inset1},
			};

			Widget.drawBorder(g, new int[] { 1, 1, w, h }, colors, corners);
			g.setColor(oldColor);
		}
		
		g.translate(oldX-g.graphics.getTranslateX(), oldY-g.graphics.getTranslateY());
	}
	
	public final int measure(Graphics g)
	{
		int inset = 8 + 2*padding2;
		// boundWidth is shrunk by the inset only around super.measure, so wrapping measures the
		// padded interior, and is then restored; padding 2 gives an inset of 12.
		boundWidth -= inset;
		int height = super.measure(g) + 8;
		boundWidth += inset;
		
		// never smaller than the background image
		if(backgroundImage != null)
		{
			int imageHeight = backgroundImage.image.getHeight();
			if(imageHeight > height)
			{
				height = imageHeight;
			}
		}
		
		return height;
	}
}
