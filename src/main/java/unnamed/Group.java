package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A fixed number of child slots laid out along one axis: across (ContainerPanel) or down
 * (RowLayout, orientation 1). A slot's size is in pixels, or with slotY 1 a percentage of what
 * the pixel slots leave. The last slot takes the rest. Focus moves between the focusable children
 * with the arrow keys of the axis.
 */
public abstract class Group extends Widget implements ChildHost {

	protected Widget[] children;
	/** space before the first and after the last slot, along the axis */
	protected int spacing;
	/** space on both sides across the axis */
	protected int padding;
	protected int orientation;
	protected int layoutMode;
	protected int itemGap;
	public int anchor;
	public boolean opaque = true;
	public boolean stretch = true;
	public boolean shrinkToFit = true;
	public boolean scrollable = true;
	private int focusIndex = -1;

	public Group(int capacity) {
		children = new Widget[capacity];
	}

	/** @return the size of the slot */
	protected abstract int getSlotSize(int index);

	/** @return the length of the axis for the given width */
	protected abstract int measureChild(Graphics g, int size);

	protected abstract void paintChild(int index, Graphics g, int width, int height, int size);

	protected abstract void paintChildAt(int index, Graphics g, int total, int height, int offset);

	protected abstract void paintImage(Graphics g, int x, int y, int width, int height, int size);

	protected abstract void paintImageAt(Graphics g, int x, int y, int total, int height, int offset);

	/** Moves the origin past a slot. */
	protected abstract void applyOffset(Graphics g, int offset);

	protected abstract int getSpacing();

	public Widget getBody() {
		return children[children.length / 2];
	}

	public void setPadding(int x, int y) {
		spacing = orientation == 1 ? y : x;
		padding = orientation == 1 ? x : y;
	}

	void layout() {
		setDirty(true);
	}

	protected void paint(Graphics g, int width, int height) {
		if (opaque && backgroundColor >= 0) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
		}
		boolean across = orientation != 1;
		int space = getSpacing();
		int innerWidth = width - 2 * (across ? space : padding);
		int innerHeight = height - 2 * (across ? padding : space);
		int fixed = 0;
		int relative = 0;
		for (int i = 0; i < children.length; i++) {
			if (children[i].slotY == 1) {
				relative += getSlotSize(i);
			} else {
				fixed += getSlotSize(i);
			}
		}
		int unit = relative > 0 ? (measureChild(g, width) - 2 * space - fixed) * 100 / relative : 0;
		int total = across ? width : innerWidth;
		g.translate(across ? space : padding, across ? padding : space);
		int offset = 0;
		int last = children.length - 1;
		for (int i = 0; i < last; i++) {
			int size = getSlotSize(i);
			if (children[i].slotY == 1) {
				size = size * unit / 100;
			}
			paintImage(g, across ? space + offset : padding, across ? padding : space + offset, innerWidth, innerHeight, size);
			paintChild(i, g, innerWidth, innerHeight, size);
			applyOffset(g, size);
			offset += size;
		}
		paintImageAt(g, across ? space + offset : padding, across ? padding : space + offset, total, innerHeight, offset);
		paintChildAt(last, g, total, innerHeight, offset);
	}

	public Vector getChildren() {
		Vector items = new Vector();
		for (int i = 0; i < children.length; i++) {
			items.addElement(children[i]);
		}
		return items;
	}

	/** Focuses the child, and the ones above this group focus it in turn. */
	public void addChild(Widget widget) {
		setActiveItem(widget);
		if (parent != null) {
			parent.addChild(this);
		}
	}

	public boolean removeChild(Widget widget) {
		return Bitmap.containsItem(getChildren(), widget);
	}

	/** Focuses the child that is or holds the widget, down to the widget. */
	public void setActiveItem(Widget widget) {
		for (int i = 0; i < children.length; i++) {
			if (Component.holds(children[i], widget)) {
				if (focusIndex >= 0 && focusIndex != i) {
					children[focusIndex].setSelected(false);
				}
				focusIndex = i;
				if (selected) {
					children[i].setSelected(true);
				}
				if (children[i] != widget && children[i] instanceof Group) {
					((Group) children[i]).setActiveItem(widget);
				}
				setDirty(true);
				return;
			}
		}
	}

	public boolean isFocusable() {
		return next(-1, 1) >= 0;
	}

	private int next(int index, int step) {
		for (int i = index + step; i >= 0 && i < children.length; i += step) {
			if (children[i].isFocusable()) {
				return i;
			}
		}
		return -1;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		if (focusIndex < 0) {
			focusIndex = next(-1, 1);
		}
		if (focusIndex >= 0) {
			children[focusIndex].setSelected(selected);
		}
		setDirty(true);
	}

	public Widget asWidget() {
		return focusIndex >= 0 ? children[focusIndex].asWidget() : this;
	}

	/** The focused child gets the key first; then the arrows of the axis move the focus. */
	public boolean accepts(int key) {
		if (focusIndex >= 0 && children[focusIndex].accepts(key)) {
			return true;
		}
		int action = Display.getInstance().getGameAction(key);
		int step = 0;
		if (action == (orientation == 1 ? Canvas.UP : Canvas.LEFT)) {
			step = -1;
		} else if (action == (orientation == 1 ? Canvas.DOWN : Canvas.RIGHT)) {
			step = 1;
		}
		int target = step == 0 ? -1 : next(focusIndex, step);
		if (target < 0) {
			return false;
		}
		setActiveItem(children[target]);
		fire();
		return true;
	}

	public void setListener(MenuScreen listener) {
		this.listener = listener;
		for (int i = 0; i < children.length; i++) {
			if (children[i] != null) {
				children[i].setListener(listener);
			}
		}
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		for (int i = 0; i < children.length; i++) {
			if (children[i] != null) {
				children[i].setDirty(dirty);
			}
		}
	}

	public boolean isDirty() {
		for (int i = 0; i < children.length; i++) {
			if (children[i] != null && children[i].isDirty()) {
				return true;
			}
		}
		return dirty;
	}
}
