/*
 * Shows a string as a column of fixed Label children, one per wrapped line, with line breaking
 * done by the TextWrapper window. paint wraps lazily when the window is not wrapped and builds
 * only as many labels as fit. UP and DOWN keys then scroll by moving one label from one end of the
 * column to the other and giving it the next line's text, with focusIndex and lastVisible marking
 * the visible range. setText and setFixedHeight finish the window so a later paint rebuilds the
 * layout. Sizing depends on the owning TextInput, whose caption and expanded state change measure,
 * paint and measureChildren.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;

/**
 * Literal text editor, which wraps to view on multiple lines. TextEditor is
 * an element which can be used to show a static text by itself, or to edit the
 * text by making the element active.
 * 
 *
 */
public final class TextEditor extends ScrollableMenu implements TextProvider {

	/** the input stored in this widget */
	private String text = "";

	/** provides a view into the wrapped text */
	TextWrapper window = new TextWrapper(this);

	/** the first and last visible line */
	private int focusIndex = 0, lastVisible = 0;

	/**
	 * If this widget is part of a label/text input pair, then an editbox or
	 * similar widget will be handling this widget and input, therefore they can
	 * directly accept activity on it and thus redirect the input to this field
	 */
	private Widget activeItem = null;

	/** the owner of this widget, if any (assumed to be always non-null) */
	private TextInput owner;

	/** text anchor, top left by default */
	private int rowAlign = 20;

	/**
	 * This is the widget which displays text, with editing capabilities and
	 * certain strict inside input frames.
	 * 
	 * @param w
	 *            the owning widget
	 */
	public TextEditor(TextInput w) {
		setFixed(true);
		// The owner must be non-null, because measure and paint call it without a check.
		owner = w;
	}

	/**
	 * Assign a new text to the editor, and resets scroll position and but no
	 * other properties.
	 * 
	 * @param text
	 *            the text to edit and show
	 */
	public final void setText(String text) {
		this.text = text;
		window.finish();
		// The cleared labels are rebuilt by layoutVisible the next time paint finds the window
		// unwrapped.
		getChildren().removeAllElements();
	}

	public final void setFixedHeight(int height) {
		if (fixedHeight != height) {
			window.finish();
		}
		super.setFixedHeight(height);
	}

	public final int measure(Graphics graphics) {
		// A fixed height wins, then a cached height. Otherwise the height is the clip bottom minus
		// 7 and the owner's caption, so a 0..200 clip with a 14 px caption gives 179.
		if (fixedHeight != -1) {
			return fixedHeight;
		} else if (measuredHeight > 0) {
			return measuredHeight;
		}
		int maxHeight = graphics.graphics.getClipY() + graphics.graphics.getClipHeight();
		maxHeight -= 7;
		if (owner.getText().text.length() > 0) {
			// the owner has text, so reduce space for the text input
			maxHeight -= owner.getText().measure(graphics);
		}

		measuredHeight = maxHeight;

		// Without pointer motion the available space is the answer. With pointer motion, every
		// line is wrapped and laid out so the content can be dragged.
		if (Display.getInstance().hasPointerMotionEvents() == false) {
			return maxHeight;
		}

		/* pre-cache */{
			if (!window.wrapped) {
				int width = boundWidth - 8 - 3 - 3;

				if (width < 0) {
					width = Display.getInstance().getWidth()
							- 8 - 3 - 3 - 7;
				}
				window.wrap(Theme.labelFont, width);
				for (int index = 0; index < window.lineCount; ++index) {
					window.getLine(index);
				}
				layoutVisible(graphics, Integer.MAX_VALUE);
			}
		}
		// The result is cached in measuredHeight, so this runs once until that is reset.
		measuredHeight = Math.max(maxHeight, measureChildren(graphics));

		return measuredHeight;
	}

	protected final void paint(Graphics g, int w, int preferredHeight) {
		int width = w - 1;
		boolean editingField = owner.isExpanded();
		if (editingField) {
			// Reserves the same 7 px that are taken for a scroll bar further down.
			width -= 7;
		}

		if (window.wrapped == false) {
			clear();
			window.wrap(g.font, width - 2);
			layoutVisible(g, preferredHeight);
		}
		int textHeight = 0;

		for (Enumeration e = getChildren().elements(); e.hasMoreElements();) {
			Widget i = (Widget) e.nextElement();

			textHeight += i.measure(g);
		}
		// Cleared before each paint; paintScrollBar sets it again if it runs during super.paint.
		showScrollBar = false;

		/* vertical alignment */{
			int translateY = 0;
			// Centring (2) with height 100 and text 40 gives translateY 30 and passes a height of
			// 40. Bottom (32) gives translateY 60 and a height of 40.
			if (Graphics.verticalAnchor(rowAlign) == 2) {
				translateY = (preferredHeight - textHeight) / 2;
				preferredHeight -= translateY << 1;
			} else if (Graphics.verticalAnchor(rowAlign) == 32) {
				translateY = preferredHeight - textHeight;
				preferredHeight -= translateY;
			}
			g.translate(0, translateY);
			super.paint(g, w, preferredHeight);
			g.translate(0, -translateY);
		}
		for (Enumeration e = getChildren().elements(); e.hasMoreElements();) {
			Widget i = (Widget) e.nextElement();
			listener.removeRecent(i);
		}
		g.setColor(backgroundColor);
		if (showScrollBar) {
			w -= 7;
		}
		// Fills the space below the text unless the background is transparent (-2).
		if (backgroundColor != -2) {
			g.fillRect(0, textHeight, w, preferredHeight - textHeight);
		}
	}

	/**
	 * Layout visible children attached internally to this object.
	 * 
	 * @param g
	 *            graphics to do layout with
	 * @param height
	 *            maximum height available to content
	 */
	private void layoutVisible(Graphics g, int height) {
		int currentHeight = 0;
		int startIndex = 0;
		Label currentItem;

		/*
		 * Add one item per line of text, any of the elements may scroll.
		 */
		do {
			// The do-while always adds at least one label, even for empty text.
			currentItem = new Label("");
			if (backgroundColor != -2) {
				currentItem.setBackgroundColor(Theme.whiteColor);
			} else {
				currentItem.setBackgroundColor(-2);
			}
			if (textColor >= 0) {
				currentItem.setTextColor(textColor);
			} else {
				currentItem.setTextColor(0);
			}
			currentItem.selectedColor = Theme.whiteColor;
			currentItem.anchor = rowAlign;

			currentItem.setFixed(true);

			currentItem.setSelected(selected);
			String text = window.getLine(startIndex);
			currentItem.setText(text);
			addItem(currentItem);

			// Stops once another line of the same height would not fit or the lines run out. With
			// 16 px lines and height 60: 16 < 44 and 32 < 44 continue, 48 < 44 stops, so 3 labels.
			currentHeight += currentItem.measure(g);
			startIndex++;
		} while (currentHeight < height - currentItem.measure(g)
				&& startIndex < window.lineCount);
		focusIndex = 0;
		lastVisible = getChildren().size() - 1;
	}

	public int layoutText(String text, TextFont font, int width,
			int lines) {
		// Measures the editor's own text rather than the text argument, with width passed as the
		// start index and lines as the length.
		return font.substringWidth(this.text, width, /*
														 * start character index
														 */lines/* length */);
	}

	protected final int measureChildren(Graphics g) {
		if (getChildren().size() == 0) {
			return 0; // not yet there
		}

		// Expanded, the height is lineCount × the first label's height, so 6 lines of 16 px give
		// 96; otherwise it is one line.
		if (owner.isExpanded()) {
			// expand the text to view
			return window.lineCount
					* ((Label) getChildren().elementAt(0)).measure(g);
		}
		// in default mode, only the height of one line
		return ((Label) getChildren().elementAt(0)).measure(g);
	}

	public final boolean accepts(int keyCode) {

		boolean handled = false;
		Display d = Display.getInstance();
		int action = d.getGameAction(keyCode);
		if ((action != Canvas.DOWN) && (action != Canvas.UP)) {
			return super.accepts(keyCode);
		} else {
			if (!window.wrapped)
				return handled;
			switch (action) {
			case Canvas.DOWN:
				// Scrolling down reuses the top label for the next hidden line. With 10 lines
				// showing 0..3, DOWN shows 1..4.
				if (lastVisible < window.lineCount - 1) {
					focusIndex++;
					lastVisible++;
					Label item = (Label) getChildren().elementAt(0);
					getChildren().removeElementAt(0);
					item.setText(window.getLine(lastVisible));
					getChildren().addElement(item);

					setDirty(true);
					fire();
					handled = true;
				} else {
					// let for child accepts
					if (lastVisible == window.lineCount - 1
							&& showScrollBar == false) {
						handled = false;
					} else {
						// disable child to allow for vertical scrolling
						handled = true;
					}
				}
				break;

			case Canvas.UP:
				if (focusIndex > 0) {
					focusIndex--;
					lastVisible--;
					Label item = (Label) getChildren().elementAt(
							getChildren().size() - 1);
					getChildren().removeElementAt(getChildren().size() - 1);
					item.setText(window.getLine(focusIndex));
					getChildren().insertElementAt(item, 0);

					setDirty(true);
					fire();
					handled = true;
				} else {
					// let for child accepts
					if (focusIndex == 0 && showScrollBar == false) {
						handled = false;
					} else {
						// disable child to allow for vertical scrolling
						handled = true;
					}
				}
				break;
			}// end of inner switch-case
		}
		return handled;
	}

	protected final void paintScrollBar(Graphics g, int x, int y, int width) {
		showScrollBar = true;
		drawScrollBar(g, x, y, width, focusIndex, lastVisible,
				window.lineCount);
	}

	public final Widget asWidget() {
		// Returns the owning field when one was set, so focus handling acts on the whole input.
		if (activeItem != null) {
			return activeItem;
		}
		return this;
	}

	public final void setActiveItem(Widget menuItem) {
		activeItem = menuItem;
	}

	/**
	 * @see Widget#getLabel()
	 */
	public final String getLabel() {
		return text;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
		this.dirty = true;
		// Each line label is selected too, so all of them are drawn the same way.
		for (Enumeration e = getChildren().elements(); e.hasMoreElements();) {
			Widget item = (Widget) e.nextElement();
			item.setSelected(selected);
		}
	}

	public final void setListener(MenuScreen listener) {
		this.listener = listener;

		// Only labels that already exist receive the listener.
		for (Enumeration e = getChildren().elements(); e.hasMoreElements();) {
			Widget i = (Widget) e.nextElement();
			i.setListener(listener);
		}
	}
}
