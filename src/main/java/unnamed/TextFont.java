/*
 * Wraps a MIDP Font and passes its metrics through. create looks up the platform font by face,
 * style and size. Only getFont is final, so a subclass such as DefaultFont can replace every
 * metric without a platform font.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Alias for using javax.microedition.lcdui.Font in normalized way.
 */
public class TextFont
{

	/** the platform font implementation */
	private Font font;

	public TextFont(Font font)
	{
		this.font = font;
	}

	/**
	 * @return the platform font of the wrapper
	 */
	public final Font getFont()
	{
		return font;
	}

	public static TextFont create(int face, int style, int size)
	{
		return new TextFont(Font.getFont(face, style, size));
	}

	public int getHeight()
	{
		return font.getHeight();
	}

	public int getFace()
	{
		return font.getFace();
	}

	public int getSize()
	{
		return font.getSize();
	}

	public int stringWidth(String str)
	{
		return font.stringWidth(str);
	}

	public int substringWidth(String str, int offset, int len)
	{
		return font.substringWidth(str, offset, len);
	}

}
