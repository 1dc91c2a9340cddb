/*
 * Group laid out with orientation 1, in which each child's sizeHint holds its slot size and slotY
 * whether it is relative. The row's extent is kept in measuredHeight, taken from the clip when it is
 * unset (-1) and never below the background image height. paintChildAt and paintImageAt turn the
 * passed offset into the space left after spacing on both sides.
 */
package unnamed;

/**
 * Strict layout container that stacks its slots vertically, the counterpart to ContainerPanel.
 */
public final class RowLayout extends Group
{

	public RowLayout(int capacity, int height)
	{
		super(capacity);
		orientation = 1;
		anchor = 6;
		measuredHeight = height;
	}

	public final void addItem(Widget item, int index, int size,
		int relativeSize)
	{
		// index must lie inside the children array; the child takes this row's listener and
		// parent.
		children[index] = item;
		item.sizeHint = size;
		item.slotY = relativeSize;
		item.setListener(listener);
		item.setParent(this);
	}

	protected final int getSlotSize(int index)
	{
		return children[index].sizeHint;
	}

	protected final int measureChild(Graphics g, int index)
	{
		// Every slot reports the full row height.
		return measure(g);
	}

	protected final void paintChild(int i, Graphics g, int y, int oldSize, int containerHeight)
	{
		children[i].render(g, y, containerHeight);
	}

	protected final void paintImage(Graphics g, int y, int containerHeight, int containerWidth, int oldSize, int layoutWidth)
	{
		if (backgroundImage != null)
		{
			g.drawImage(backgroundImage, y, containerHeight, containerWidth,
				layoutWidth, 0, 0);
		}
	}

	protected final void paintChildAt(int i, Graphics g, int y, int oldSize, int offsetY)
	{
		int h = measure(g);
		// Remaining space is height minus offset minus spacing on both ends: 40 - 10 - 2 × 4 = 22.
		offsetY = (h - offsetY) - (2 * spacing);
		paintChild(i, g, y, oldSize, offsetY);
	}

	protected final void paintImageAt(Graphics g, int y, int containerHeight, int containerWidth, int oldSize, int layoutWidth)
	{
		int h = measure(g);
		layoutWidth = (h - layoutWidth) - (2 * spacing);
		paintImage(g, y, containerHeight, containerWidth, oldSize, layoutWidth);
	}

	protected final void applyOffset(Graphics g, int newX)
	{
		// Layout moves along y, so the new position is passed as a y translation.
		g.translate(0, newX);
	}

	/**
	 * @see Widget#measure
	 */
	public final int measure(Graphics g)
	{
		// -1 marks an unset height, which is then computed once from the clip.
		if (measuredHeight == -1)
		{
			// unset height takes the space left below the clip origin
			measuredHeight = g.graphics.getClipHeight() + g.graphics.getClipY();
		}

		if (backgroundImage != null
			&& backgroundImage.image.getHeight() > measuredHeight)
		{
			measuredHeight = backgroundImage.image.getHeight();
		}
		return measuredHeight;
	}

	public final void setHeight(int height)
	{
		measuredHeight = height;
	}

	protected final int getSpacing()
	{
		return spacing;
	}
}
