package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/**
 * A vertical list of child widgets with focus and scrolling. Every screen (MenuScreen), popup
 * menu, form and alert is one. An optional title and footer line frame the list.
 */
public class Component extends Widget implements ChildHost {

	static Component root;

	protected Vector children = new Vector();
	public String title;
	public String footer;
	/** the labels of the soft keys while this component is shown over a screen */
	public String leftLabel = Theme.backLabel;
	public String rightLabel = Theme.selectLabel;
	/** a pick closes the component */
	public boolean autoClose = true;
	public boolean open;
	public boolean scrollable;
	public Widget anchorItem;
	protected int focus = -1;
	protected int firstVisible;
	protected int lastVisible;
	/** height of the content */
	protected int viewHeight;
	/** how far the content is scrolled up, 0 or less */
	protected int scrollOffset;
	public int width;
	public int top;
	public int left = 1;
	protected boolean painted;
	int defaultBackground = -1;
	private int minHeight;
	private int maxLines = -1;
	private int bodyHeight;
	private boolean focusable = true;

	/**
	 * @param name
	 *            what the callers call it; the title is set apart
	 */
	public Component(String name) {
		width = Display.getInstance().getWidth() - 2 * left;
		if (this instanceof MenuScreen) {
			listener = (MenuScreen) this;
		}
	}

	/** Adds the widget, or focuses it when it is a child already. */
	public void addChild(Widget widget) {
		if (children.contains(widget)) {
			setActiveItem(widget);
		} else {
			children.addElement(widget);
			widget.setParent(this);
			widget.setListener(listener);
			widget.setFixed(focusable);
		}
		setDirty(true);
	}

	public boolean removeChild(Widget widget) {
		return Bitmap.containsItem(children, widget);
	}

	public Vector getChildren() {
		return children;
	}

	public Widget removeItem(int index) {
		Widget removed = (Widget) children.elementAt(index);
		children.removeElementAt(index);
		return removed;
	}

	public void reset() {
		if (focus >= 0 && focus < children.size()) {
			((Widget) children.elementAt(focus)).setSelected(false);
		}
		children.removeAllElements();
		focus = -1;
		firstVisible = 0;
		scrollOffset = 0;
		setDirty(true);
	}

	/** A component attached to a screen takes that screen as the listener of its children. */
	public void setParent(ChildHost parent) {
		super.setParent(parent);
		if (parent instanceof MenuScreen) {
			setListener((MenuScreen) parent);
		}
	}

	public void setListener(MenuScreen listener) {
		super.setListener(listener);
		for (int i = 0; i < children.size(); i++) {
			((Widget) children.elementAt(i)).setListener(listener);
		}
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		for (int i = 0; i < children.size(); i++) {
			((Widget) children.elementAt(i)).setDirty(dirty);
		}
	}

	public boolean isDirty() {
		for (int i = 0; i < children.size(); i++) {
			if (((Widget) children.elementAt(i)).isDirty()) {
				return true;
			}
		}
		return dirty;
	}

	public int getWidth() {
		return width;
	}

	public void setActive(boolean open) {
		this.open = open;
		setDirty(true);
	}

	public void setContent(Widget content) {
		reset();
		addChild(content);
	}

	/** Sets the colour that fills the screen below its last item. */
	public void setStyle(int background) {
		defaultBackground = background;
	}

	public void setMinWidth(int width) {
		if (this.width < width) {
			this.width = width;
		}
	}

	public void setMinHeight(int height) {
		minHeight = height;
	}

	public void setMaxLines(int lines) {
		maxLines = lines;
	}

	public void setOwner(Widget owner) {
		anchorItem = owner;
	}

	public void attachTo(Widget owner) {
		addChild(owner);
	}

	/** Children added later are not focusable when false; an alert's text is one. */
	void setFocusable(boolean focusable) {
		this.focusable = focusable;
		for (int i = 0; i < children.size(); i++) {
			((Widget) children.elementAt(i)).setFixed(focusable);
		}
	}

	public boolean isActiveItem(Widget widget) {
		return focus >= 0 && focus < children.size() && holds((Widget) children.elementAt(focus), widget);
	}

	/** Focuses the child that is or holds the widget, and the widget inside it. */
	public void setActiveItem(Widget widget) {
		for (int i = 0; i < children.size(); i++) {
			Widget child = (Widget) children.elementAt(i);
			if (holds(child, widget)) {
				setSelectedIndex(i);
				if (child != widget && child instanceof Group) {
					((Group) child).setActiveItem(widget);
				}
				return;
			}
		}
	}

	static boolean holds(Widget container, Widget widget) {
		if (container == widget) {
			return true;
		}
		if (container instanceof ChildHost) {
			Vector items = ((ChildHost) container).getChildren();
			for (int i = 0; i < items.size(); i++) {
				if (items.elementAt(i) != null && holds((Widget) items.elementAt(i), widget)) {
					return true;
				}
			}
		}
		return false;
	}

	public void setSelectedIndex(int index) {
		if (focus >= 0 && focus < children.size() && focus != index) {
			((Widget) children.elementAt(focus)).setSelected(false);
		}
		focus = index;
		if (focus >= 0 && focus < children.size()) {
			((Widget) children.elementAt(focus)).setSelected(true);
		}
		setDirty(true);
	}

	/** Drops a focus that points past the children and selects the focused child again. */
	public void refreshFocus() {
		if (focus >= children.size()) {
			focus = -1;
		}
		if (focus >= 0) {
			((Widget) children.elementAt(focus)).setSelected(true);
		}
	}

	/** @return the index of the first focusable child from index on, in the direction given, or -1 */
	protected int findFocusable(int index, boolean forward) {
		for (int i = index; i >= 0 && i < children.size(); i += forward ? 1 : -1) {
			if (((Widget) children.elementAt(i)).isFocusable()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Handles a key for the component shown over a screen: the focused child gets it first, UP and
	 * DOWN move the focus or scroll, and the select keys return the widget picked (the component
	 * itself when nothing is focused). Any other key returns null.
	 */
	public Widget findKeyTarget(int key, int action) {
		Widget focused = focus >= 0 && focus < children.size() ? (Widget) children.elementAt(focus) : null;
		if (focused != null && focused.accepts(key)) {
			setDirty(true);
			return null;
		}
		if (action == Canvas.UP || action == Canvas.DOWN) {
			int next = findFocusable(focus + (action == Canvas.UP ? -1 : 1), action == Canvas.DOWN);
			if (next >= 0) {
				setSelectedIndex(next);
			} else {
				scroll(action == Canvas.UP ? 12 : -12);
				setDirty(true);
			}
			return null;
		}
		if (key != Display.SOFT_LEFT && action != Canvas.FIRE) {
			return null;
		}
		return focused != null ? focused.asWidget() : this;
	}

	protected void scroll(int delta) {
		scrollOffset += delta;
		if (scrollOffset < bodyHeight - viewHeight) {
			scrollOffset = bodyHeight - viewHeight;
		}
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}
	}

	public int measure(Graphics g) {
		int line = g.font.getHeight() + 2;
		int height = 2 + (hasText(title) ? line : 0) + (hasText(footer) ? line : 0);
		for (int i = firstVisible; i < children.size(); i++) {
			height += ((Widget) children.elementAt(i)).measure(g);
		}
		if (maxLines > 0 && height > maxLines * line) {
			height = maxLines * line;
		}
		measuredHeight = Math.max(height, minHeight);
		return measuredHeight;
	}

	private static boolean hasText(String text) {
		return text != null && text.length() > 0;
	}

	protected void paint(Graphics g, int width, int height) {
		int clipBottom = g.graphics.getClipY() + g.graphics.getClipHeight();
		boolean overlay = !(this instanceof MenuScreen);
		height = Math.min(overlay ? measure(g) : height, Math.min(height, clipBottom));
		if (backgroundImage != null) {
			paintTiled(g, backgroundImage, 0, 0, width, height, 0, 0);
		} else {
			paintBackground(g, width, height);
		}
		int line = g.font.getHeight() + 2;
		int bodyTop = hasText(title) ? line : 0;
		int bodyBottom = height - (hasText(footer) ? line : 0);
		if (bodyTop > 0) {
			paintBar(g, title, 0, width, line);
		}
		if (bodyBottom < height) {
			paintBar(g, footer, bodyBottom, width, line);
		}
		bodyHeight = bodyBottom - bodyTop;
		int size = children.size();
		int[] ys = new int[size + 1];
		for (int i = firstVisible; i < size; i++) {
			ys[i + 1] = ys[i] + ((Widget) children.elementAt(i)).measure(g);
		}
		viewHeight = ys[size];
		scrollable = viewHeight > bodyHeight;
		// keep the focused child in view when it fits
		if (focus >= firstVisible && focus < size && ys[focus + 1] - ys[focus] <= bodyHeight) {
			if (ys[focus] + scrollOffset < 0) {
				scrollOffset = -ys[focus];
			} else if (ys[focus + 1] + scrollOffset > bodyHeight) {
				scrollOffset = bodyHeight - ys[focus + 1];
			}
		}
		scroll(0);
		int childWidth = scrollable ? width - 4 : width;
		int clipX = g.graphics.getClipX();
		int clipY = g.graphics.getClipY();
		int clipW = g.graphics.getClipWidth();
		int clipH = g.graphics.getClipHeight();
		g.clipRect(0, bodyTop, width, bodyHeight);
		for (int i = firstVisible; i < size; i++) {
			int y = bodyTop + ys[i] + scrollOffset;
			if (isBelow(bodyTop, y + ys[i + 1] - ys[i]) && isBelow(y, bodyBottom)) {
				g.translate(0, y);
				((Widget) children.elementAt(i)).render(g, childWidth, ys[i + 1] - ys[i]);
				g.translate(0, -y);
				setLastIndex(i);
			}
		}
		if (scrollable) {
			g.setColor(Theme.scrollTrack);
			g.fillRect(width - 4, bodyTop, 4, bodyHeight);
			g.setColor(Theme.scrollThumb);
			g.fillRect(width - 4, bodyTop - scrollOffset * bodyHeight / viewHeight, 4, bodyHeight * bodyHeight / viewHeight);
		}
		g.setClip(clipX, clipY, clipW, clipH);
		if (overlay) {
			g.setColor(Theme.frameColor);
			g.graphics.drawRect(0, 0, width - 1, height - 1);
		}
	}

	private void paintBar(Graphics g, String text, int y, int width, int height) {
		g.setColor(Theme.barBackground);
		g.fillRect(0, y, width, height);
		g.setColor(Theme.barText);
		g.drawString(Theme.getSonyEricsson() ? Strings.toVisualHebrew(text) : text, width / 2, y + 1, 17);
	}

	protected void paintBackground(Graphics g, int width, int height) {
		if (backgroundColor != -2) {
			g.setColor(backgroundColor >= 0 ? backgroundColor : Theme.defaultBackground);
			g.fillRect(0, 0, width, height);
		}
	}

	protected int clampScroll(int value, int limit) {
		return value > limit ? limit : value;
	}

	protected int computeScrollOffset(Graphics g, int position, int size) {
		return position;
	}

	protected boolean isBelow(int first, int second) {
		return second > first;
	}

	public void setLastIndex(int index) {
		lastVisible = index;
	}
}
