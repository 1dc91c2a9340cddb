/*
 * Holds an lcdui Image and offers loading, nearest-neighbour scaling and pixel access for it.
 * Static helpers, which never touch the image field, mix and average packed RGB colours and build
 * Component and ContainerPanel layouts around labels. Colour helpers work on the 0xRRGGBB bits
 * only and drop alpha.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Bitmap
{
	public Image image = null;

	public Bitmap()
	{

	}

	/**
	 * Checks if the desired item is in the container, or if any of its children
	 * have ownership.
	 * 
	 * @param pool
	 *            the container array to search in
	 * @param item
	 *            the GUI element to look for
	 * @return a boolean indicating whether the item was found
	 */
	protected static boolean containsItem(Vector pool, Widget item)
	{
		if (pool.contains(item))
		{
			return true;
		}

		// Nested hosts are searched through removeChild, which in every ChildHost is this same
		// search: nothing is removed.
		for (Enumeration e = pool.elements(); e.hasMoreElements();)
		{
			Widget i = (Widget) e.nextElement();
			if ((i instanceof ChildHost)
				&& ((ChildHost) i).removeChild(item) == true)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Mix the color by the given percentage amount towards white (positive) or
	 * black (negative).
	 * 
	 * @param color
	 *            an RGB color to be mixed
	 * @param amount
	 *            a mixing weight value in percent
	 * @return the new color value resulting from the mix
	 */
	public static int mixColor(int color, int amount)
	{
		int[] rgb = { color, color, color };
		int result = 0;
		for (int i = 0; i < 3; ++i)
		{
			// Channel i is masked out (0 red, 1 green, 2 blue), moved to the low byte, moved
			// toward 255 or 0 by |amount| percent, and shifted back. Red 100 with 50 gives 100 +
			// 155 × 50 / 100 = 177, and with -50 gives 50. Channels stay within 0..255 only for
			// amounts from -100 to 100.
			rgb[i] &= 0x00FF0000 >> (i * 8);
			rgb[i] = (rgb[i] >> (16 - (8 * i)))
				+ (255 * (amount > 0 ? 1 : 0) - (rgb[i] >> (16 - (8 * i))))
				* Math.abs(amount) / 100 << (16 - (8 * i));
			result += rgb[i];
		}
		return result;
	}

	/**
	 * Sets up a component for the given text.
	 * 
	 * @param text
	 *            the content
	 * @param width
	 *            applied if positive
	 * @param height
	 *            applied if positive
	 * @param maxLines
	 *            applied if positive
	 * @param owner
	 *            the owner of this widget, may be null
	 * @return the new component
	 */
	public static Component wrapLabel(String text, int width, int height,
		int maxLines, Widget owner)
	{
		Component box = new Component(text);
		// Width, height and line limit are applied only when positive; owner may be null.
		if (width > 0)
		{
			box.setMinWidth(width);
		}
		if (height > 0)
		{
			box.setMinHeight(height);
		}
		if (maxLines > 0)
		{
			box.setMaxLines(maxLines);
		}
		if (owner != null)
		{
			box.setOwner(owner);
			box.attachTo(owner);
		}
		return box;
	}

	/**
	 * Wraps a label in spacers to make up for theming elements, to play well
	 * with other container elements at the same level.
	 * 
	 * @param label
	 *            the label to stick into the spacer layout panel
	 * @param height
	 *            the fixed height for the layout
	 * @return a new layout wrapper with spacers to edges
	 */
	public static ContainerPanel wrapWithSpacers(Widget label, int height)
	{
		ContainerPanel layout = new ContainerPanel(3);
		// One zero-size spacer instance fills both outer slots around the label.
		Spacer spacer = new Spacer(0);
		if (label instanceof Label)
		{
			((Label) label).anchor = 17;
		}
		layout.shrinkToFit = false;
		layout.add(spacer, 0, 50, 1);
		layout.add(label, 1, height, 0);
		layout.add(spacer, 2, 50, 1);
		return layout;
	}

	/**
	 * Calculate average of two RGB values.
	 * 
	 * @param color1
	 *            a color
	 * @param color2
	 *            another color
	 * @return the average of the two colors
	 */
	public static int averageColor(int color1, int color2)
	{
		int[] a = { color1 & 0x00FF0000, color1 & 0x00FF00, color1 & 0xFF };
		int[] b = { color2 & 0x00FF0000, color2 & 0x00FF00, color2 & 0xFF };
		int result = 0;
		for (int i = 0; i < 3; ++i)
		{
			// Each channel is averaged in place and masked back to its own byte, so the result
			// rounds down. Red 0x80 and 0x40 give 0x60.
			result += (a[i] + b[i]) / 2 & 0x00FF0000 >> (i * 8);
		}
		return result;
	}

	/**
	 * Wrap a loaded image into a Bitmap.
	 * 
	 * @param image
	 *            the image to wrap
	 */
	public Bitmap(Image image)
	{
		this.image = image;
	}

	public static Bitmap load(String path) throws IOException
	{
		return new Bitmap(Image.createImage(path));
	}

	/**
	 * Scales the bitmap block-wise by nearest neighbour sampling.
	 * 
	 * @param newWidth
	 *            the width to stretch this bitmap to
	 * @param newHeight
	 *            the height to stretch this bitmap to, -1 keeps the aspect
	 *            ratio
	 * @return a scaled version of the bitmap
	 */
	public Bitmap scale(int newWidth, int newHeight)
	{
		int width = image.getWidth();
		int height = image.getHeight();

		if (newHeight == -1)
		{
			// Keeps the aspect ratio, so 200×100 scaled to width 100 gets height 50.
			newHeight = newWidth * height / width;
		}

		int[] scaled = new int[newWidth * newHeight];
		final int BLOCK = 50;
		int[] rgb = new int[BLOCK * BLOCK];

		// The source is read in 50×50 blocks to bound the temporary buffer.
		for (int xBlock = 0; xBlock < width; xBlock += BLOCK)
		{
			for (int yBlock = 0; yBlock < height; yBlock += BLOCK)
			{
				int xLimit = Math.min(BLOCK, width - xBlock);
				int yLimit = Math.min(BLOCK, height - yBlock);
				// compute the size and origin of the destination area.
				// these should be computed in such a way that there
				// is no overlap and no gaps
				float nx = (float) (xBlock * newWidth) / width;
				float ny = (float) (yBlock * newHeight) / height;
				float nWidth = (float) (xLimit * newWidth) / width;
				float nHeight = (float) (yLimit * newHeight) / height;
				int nx0 = (int) (nx);
				// The block's target size is corrected by the fractional start so neighbouring
				// blocks meet. Width 120 scaled to 60 gives target widths of 25, 25 and 10,
				// together 60.
				int nx1 = (int) (nWidth + nx
					- xBlock * newWidth / width);
				int ny0 = (int) (ny);
				int ny1 = (int) (nHeight + ny
					- yBlock * newHeight / height);
				image.getRGB(rgb, 0, xLimit, xBlock, yBlock, xLimit, yLimit);

				int scanline = 0;
				for (int y = 0; y < ny1; ++y)
				{
					scanline = y * yLimit / ny1;
					for (int x = 0; x < nx1; ++x)
					{
						// Nearest-neighbour sample within the block buffer, whose scan length is
						// xLimit.
						int index = xLimit * scanline + x * xLimit / nx1;
						int color = rgb[index];
						scaled[nx0 + x + (newWidth * (ny0 + y))] = color;
					}
				}
			}
		}

		Image result = Image.createRGBImage(scaled, newWidth, newHeight,
			true);
		return new Bitmap(result);
	}

	/**
	 * Read the pixels of the bitmap into the given RGB space.
	 * 
	 * @param rgb
	 *            the out buffer to read into
	 * @param scanlength
	 *            the length of a scan line in pixels
	 * @param x
	 *            initial horizontal position
	 * @param width
	 *            count of pixels on the horizontal axis
	 * @param height
	 *            count of pixels on the vertical axis
	 */
	public void readPixels(int[] rgb, int scanlength, int x, int width,
		int height)
	{
		// Always reads from row 0 into the start of rgb.
		image.getRGB(rgb, 0, scanlength, x, 0, width, height);
	}

	public static Bitmap fromPixels(int[] data, int width, int height)
	{
		return new Bitmap(Image.createRGBImage(data, width, height, true));
	}

}
