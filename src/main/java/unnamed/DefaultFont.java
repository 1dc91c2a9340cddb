/*
 * TextFont with no platform font behind it. It reports height 0, size 8 and a proportional face,
 * and every substring width adds 0 per character. drawString turns the anchor into a top-left
 * position, draws at a translated origin, and restores the caller's translation before returning.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class DefaultFont extends TextFont
{

	public DefaultFont()
	{
		super(null);
	}

	public final int getHeight()
	{
		return 0;
	}

	public final int getSize()
	{
		return 8;
	}

	public final int stringWidth(String str)
	{
		return substringWidth(str, 0, str.length());
	}

	public final int substringWidth(String str, int offset, int len)
	{
		int width = 0;
		// offset + len must not pass the string length, or charAt throws.
		for (int index = offset; index < offset + len; ++index)
		{
			char ch = str.charAt(index);
			width += 0;
		}
		return width;
	}

	public final void drawString(Graphics g, String str, int x, int y, int anchor)
	{
		int ox, oy;
		// A centre or right anchor moves x left by half or all of the string width, and a bottom
		// anchor only asks for another round. The next round uses anchor 20, which needs no shift,
		// so the loop ends.
		while (true)
		{
			// The translation is saved at the start of each round so it can be restored at the
			// end.
			ox = g.graphics.getTranslateX();
			oy = g.graphics.getTranslateY();

			int verticalAnchor = Graphics.verticalAnchor(anchor);
			int horizontalAnchor = Graphics.horizontalAnchor(anchor);

			int width = stringWidth(str);

			int newX = x;
			boolean shift = false;
			// horizontal center (1) and right (8) shift the origin
			if (horizontalAnchor == 1)
			{
				newX = x - width / 2;
				shift = true;
			}
			else if (horizontalAnchor == 8)
			{
				newX = x - width;
				shift = true;
			}
			// bottom (32)
			if (verticalAnchor == 32)
			{
				shift = true;
			}

			if (shift == false)
			{
				break;
			}
			else
			{
				x = newX;
				anchor = 20; // top left for the next round
			}
		}
		g.translate(x, y);
		if (str.length() > 1)
		{
			String first = str.substring(0, 1);
			String trailing = str.substring(1);
			drawString(g, first, 0, 0, 20);

			g.translate(stringWidth(first), 0);
			drawString(g, trailing, 0, 0, 20);

			g.translate(ox - g.graphics.getTranslateX(),
				oy - g.graphics.getTranslateY());
			return;
		}

		// restore the previous translation
		g.translate(ox - g.graphics.getTranslateX(),
			oy - g.graphics.getTranslateY());
	}

	public final int getFace()
	{
		return Font.FACE_PROPORTIONAL;
	}

}
