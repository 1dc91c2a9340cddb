/*
 * Form field that draws a bold caption Label above a TextEditor holding the value, framed and
 * centred vertically in its own paint. Key presses reach accepts. FIRE on an expanded field with a
 * scroll bar switches to in-place scrolling through startEditing and leaves it through
 * finishEditing. Digits or FIRE open a TextBoxScreen when isAllowed holds, and its OK or Cancel
 * command comes back through commandAction. expand and startEditing size the field from the
 * wrapped line count through setHeight, which caps measure. Dirty state, parent and listener are
 * passed to both children so the three repaint together.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextField;

public class TextInput extends Widget implements CommandListener {

	private static Resources resources;

	private static Command OK_COMMAND, CANCEL_COMMAND;
	/**
	 * Shared by every field, so commandAction reads the value from the text box that was opened
	 * most recently.
	 */
	private static TextBoxScreen inputbox;

	static {
		createCommands((resources = Resources.getInstance()).getString(2).trim(),
				resources.getString(9).trim());
		// the commands stay unset until createCommands is called again
		OK_COMMAND = null;
		CANCEL_COMMAND = null;
	}

	private TextEditor editor;

	/**
	 * Upper limit applied by measure, where 0 means no limit; it is only set through setHeight.
	 */
	private int maxHeight = 0;

	/**
	 * True while the expanded field scrolls in place, from startEditing until finishEditing or
	 * deselection.
	 */
	private boolean editing = false;

	private boolean upEnabled = true, downEnabled = true;

	private Label text = new Label("");

	/**
	 * commandAction recognises these commands by reference, so a text box must carry the same
	 * instances that are stored here when its command arrives.
	 */
	public static void createCommands(String cancel, String ok) {
		CANCEL_COMMAND = new Command(cancel, Command.CANCEL, 2);
		OK_COMMAND = new Command(ok, Command.OK, 1);
	}

	private int maxLength;

	/**
	 * Only expand sets this, and nothing here clears it.
	 */
	private boolean expanded = false;

	private int flags;

	/**
	 * True only while the UNEDITABLE bit of flags is clear; the constructor sets exactly that bit.
	 */
	private boolean isAllowed() {
		return (flags & TextField.UNEDITABLE) == 0;
	}

	/**
	 * When expanded, maxLines caps the visible lines unless the canvas reports pointer motion, and
	 * minLines is the floor.
	 */
	private int maxLines = 4, minLines = 1;

	/**
	 * Constructs a new InputBox to edit the given value.
	 * 
	 * @param label
	 *            a label which will be shown above the value
	 * @param value
	 *            the value to edit
	 * @param maxlen
	 *            maximum length of the edited value (truncated if longer)
	 * @param presentation
	 *            unused
	 */
	public TextInput(String label, String value, int maxlen, int presentation) {
		text.setText(label == null ? "" : label);
		// The caption wraps at the canvas width minus 10 pixels.
		text.setFixedWidth(Display.getInstance().getWidth() - 10);
		text.font = TextFont.create(Theme.labelFont.getFace(),
				Font.STYLE_BOLD, Theme.labelFont.getSize());
		editor = new TextEditor(this);
		// With the field as active item, editor.asWidget() returns this TextInput instead of the
		// editor.
		editor.setActiveItem(this);
		editor.setText(value == null ? "" : value);
		editor.setBackgroundColor(Theme.whiteColor);
		maxLength = maxlen;
		flags = TextField.UNEDITABLE;
		setFixed(true);
		editor.setFixed(true);
		// Forces the first measure call to compute the height from the children.
		dirty = true;
		// Starting height is header font height + 2 + 7, so a 16 px header gives 25, plus the
		// caption height when there is a caption and a current screen to measure with.
		int h = Theme.labelFont.getHeight() + 2 + 7;
		MenuScreen scr = Display.getInstance().getCurrentScreen();
		if (label != null && label.length() > 0 && scr != null) {
			h += text.measure(scr.getGraphics());
		}
		setHeight(h);
	}

	public final Label getText() {
		return text;
	}

	protected final void paint(Graphics g, int w, int preferredHeight) {
		// Keeps the paint width, from which expand and setBoundWidth derive the wrap width.
		boundWidth = w;
		TextFont cf = g.font;
		int color = g.graphics.getColor();
		TextFont bold = TextFont.create(cf.getFace(), Font.STYLE_PLAIN, cf
				.getSize());

		int translateY = 0;
		g.setColor(backgroundColor >= 0 ? backgroundColor : Theme.linkColor);
		// Centres the content: preferredHeight 60 with measure 40 gives (20 / 2) - 1 = 9, and any
		// negative result is clamped to 0.
		if ((translateY = ((preferredHeight - this.measure(g)) / 2 - 1)) < 0) {
			translateY = 0;
		}
		if (backgroundImage != null) {
			paintBackground(g, 0, w, translateY);
		} else {
			if (backgroundColor != -2) {
				g.fillRect(0, 0, w, translateY);
			}
		}

		int h = text.measure(g);
		// The caption area is repainted only while the caption is dirty, and its flag is cleared
		// afterwards.
		if (text.isDirty()) {
			if (backgroundImage != null) {
				paintBackground(g, translateY, w, h + 2);
			} else {
				if (backgroundColor != -2) {
					g.fillRect(0, translateY, w, h + 2);
				}
			}
			if (text.text.length() > 0) {
				g.translate(2, translateY + 1);
				text.render(g, w, text.measure(g));
				g.translate(-2, (-1 - translateY));
			}
			text.setDirty(false);
		}

		if (editor.isDirty()) {
			editor.setDirty(true);
			g.setFont(bold);
			// The editor gets whatever the caption and the 7 px frame leave over.
			int editableHeight = measuredHeight - 7 - h;
			int y = 0 + h + 2 + translateY, x2 = w - 3 + 1;
			int y2 = y + editableHeight + 3;
			if (backgroundImage != null) {
				paintBackground(g, 0 + h + 2, w, preferredHeight - (h + 2));
			} else {
				g.fillRect(0, 0 + h + 2, w, preferredHeight - (h + 2));
				drawFrame(g, y, x2, y2);
			}

			String lbl = editor.getLabel();
			// A collapsed field shows one line: masked as seven asterisks when the PASSWORD bit is set
			// and the value is not empty, or cut to fit with "...".
			if (!expanded) {
				String s = lbl;
				if ((flags & TextField.PASSWORD) != 0 && s != null && s.length() > 0) {
					s = "*******";
				}

				if (bold.stringWidth(s) > w - 9) {
					// i grows while the first i characters plus "..." stay under w - 9. At 10 px
					// per character, a 12 px "..." and w = 100, the loop stops at i = 8 (92 ≥ 91),
					// and 7 characters are kept.
					int i = 0;
					while (i < lbl.length()
							&& bold.substringWidth(lbl, 0, i) + bold.stringWidth("...") < (w - 9)) {
						i++;
					}
					s = editor.getLabel().substring(0, i - 1) + "...";
				}
				// setText resets the editor's wrapping and line labels, so render lays out the
				// shortened string. The full value is put back right after so getLabel still
				// returns it.
				editor.setText(s);
			}
			g.translate(3, 0 + h + 4 + translateY);
			editor.render(g, w - 6, editableHeight);
			listener.removeRecent(editor);
			listener.removeRecent(text);
			if (!expanded) {
				editor.setText(lbl);
			}
			g.setFont(cf);
			g.setColor(color);
		}
	}

	private void paintBackground(Graphics g, int y, int w, int h) {
		// The overlay is drawn while the field is selected, copied from the same y so the strip
		// lines up with the rest of the background.
		Bitmap bg = (isSelected() ? overlayImage : backgroundImage);
		g.drawImage(bg, 0, y, w, h, 0, y);
	}

	public final int measure(Graphics g) {
		// Height is editor + 7 + caption, so an editor of 20 and a caption of 14 give 41, cut to
		// maxHeight when that is positive (30 gives 30). It is recomputed only while dirty.
		if (dirty) {
			measuredHeight = editor.measure(g) + 7;
			if (text.text.length() > 0) {
				measuredHeight += text.measure(g);
			}
			if (measuredHeight > maxHeight && maxHeight > 0) {
				measuredHeight = maxHeight;
			}
		}
		// The background image height is a floor applied on every call, dirty or not.
		if (backgroundImage != null
				&& backgroundImage.image.getHeight() > measuredHeight) {
			measuredHeight = backgroundImage.image.getHeight();
		}
		return measuredHeight;
	}

	/**
	 * @see Widget#setSelected(boolean)
	 */
	public final void setSelected(boolean selected) {
		super.setSelected(selected);

		editor.setSelected(selected);
		if (!selected) {
			// Losing selection also leaves in-place scrolling.
			editing = false;
		}
	}

	public final boolean isExpanded() {
		return expanded;
	}

	/**
	 * Show as large field with multiple lines.
	 */
	public final void expand() {
		TextInput self = this;
		self.expanded = true;
		if (self.expanded) {
			// Wrap width leaves 14 px of framing. If boundWidth is not set yet, it falls back to
			// the canvas width minus 21.
			int w = self.boundWidth - 8 - 3 - 3;
			if (w < 0) {
				w = Display.getInstance().getWidth() - 8 - 3 - 3 - 7;
			}
			TextWrapper wrap = self.editor.window;
			// Wraps only once until the window is finished again, then fetches the first lines up
			// front, or every line when pointer motion is available.
			if (!wrap.wrapped) { // not wrapped yet, do it
				wrap.wrap(Theme.labelFont, w);
				if (self.maxLines > 0) {
					int lines = self.maxLines;
					if (Display.getInstance().hasPointerMotionEvents()) {
						lines = Integer.MAX_VALUE;
					}
					for (int index = 0; index < wrap.lineCount && index < lines; ++index) {
						wrap.getLine(index);
					}
				}
			}
			// Visible lines are min(lineCount, maxLines), with no cap when pointer motion is
			// available, and at least minLines and 1. For example, 6 lines with maxLines 4 and a
			// 14 px header give 4 × 16 + 8 = 72, plus the caption height.
			int h = ((wrap.lineCount > (Display.getInstance().hasPointerMotionEvents() ? Integer.MAX_VALUE : self.maxLines)) ? ((Display.getInstance().hasPointerMotionEvents() ? Integer.MAX_VALUE : self.maxLines))
					: wrap.lineCount);
			if (h < self.minLines) {
				h = self.minLines;
			}
			if (h == 0) {
				h = 1;
			}
			h *= Theme.labelFont.getHeight() + 2;
			h += 8;
			if (self.text.text != null && self.text.text.length() > 0) {
				Graphics g = Display.getInstance().getCurrentScreen()
						.getGraphics();
				h += self.text.measure(g);
			}
			{
				self.setHeight(h);
				// Finishing the window after sizing makes the next paint rewrap with the font in
				// use there.
				wrap.finish();
				setDirty(true);
				fire();
			}
		}
	}

	public boolean accepts(int keyCode) {

		Display d = Display.getInstance();
		int action = d.getGameAction(keyCode);

		// While scrolling in place, FIRE ends it, and any key the editor refuses also ends it, so
		// focus can move on.
		if (expanded && editing) {
			if (action == Canvas.FIRE) {
				if (downEnabled) {
					finishEditing();
				}
				return true;
			} else {
				boolean accepted = editor.accepts(keyCode);
				if (!accepted && upEnabled && downEnabled) {
					finishEditing();
				}
				return accepted;
			}
		} else {
			boolean num = false;
			switch (keyCode) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				num = true;
				break;
			}
			// Every digit and FIRE is consumed here even when neither branch acts; other keys
			// return false to the caller.
			if (num || (action == Canvas.FIRE)) {
				// was a number or an action, start editing already
				if (((action == Canvas.FIRE))
						&& (expanded && editing == false) && isAllowed() == false
						&& editor.showScrollBar) {
					if (downEnabled) {
						startEditing();
					}
					return true;
				} else if (isAllowed()) {
					// The text box title falls back to "_" when the caption is empty.
					String label = text.text.length() == 0 ? "_" : text.text;
					inputbox = new TextBoxScreen(label, editor.getLabel(),
							maxLength, flags);
					inputbox.addCommand(CANCEL_COMMAND);
					inputbox.addCommand(OK_COMMAND);
					inputbox.setCommandListener(this);
					// The native text box replaces the canvas until commandAction calls
					// setCurrent(null).
					Display.setCurrent(inputbox.textBox);
					inputbox.setCommandListener(this);
				}
				return true;
			}
			return false;
		}
	}

	private void finishEditing() {
		editing = false;
		// Reselecting the editor restores its normal focus look after scrolling.
		editor.setSelected(true); // leave editing
		// expand recomputes the height, shrinking it back to maxLines.
		expand(); // resize accordingly
		setDirty(true);
		if (parent != null) {
			// The parent must hold at least one child, or elementAt(0) throws. Its first child and
			// then this field are added again, with a fire between the two.
			Vector items = parent.getChildren();
			parent.addChild((Widget) items.elementAt(0));
			fire();
			parent.addChild(this);
		}
		fire();
	}

	public final void startEditing() {
		editing = true;
		editor.setSelected(false); // disable for proper editing
		// Resizing happens only when the text is already wrapped; otherwise the height stays as it
		// was.
		if (editor.window.wrapped) {
			Graphics g = listener.getGraphics();
			// 10 lines with a 14 px header give 10 × 16 + 12 = 172, plus the caption, then cut to
			// heightLimit.
			int preferredHeight = editor.window.lineCount
					* (Theme.labelFont.getHeight() + 2) + 7 + 5;
			preferredHeight += text.measure(g);
			int heightLimit;
			if (!(parent instanceof Component)) {
				// A non-Component parent must be a non-null Widget here, or the cast or the
				// measure call fails.
				heightLimit = ((Widget) parent).measure(g) - 7 - text.measure(g);
			} else {
				heightLimit = Display.getInstance().getHeight()
						- listener.header.measure(g) - listener.footer
						.measure(g);
				// Inside a Component, the limit is the screen height minus header, footer and a
				// further 35 px.
				heightLimit -= 35;
			}
			if (preferredHeight > heightLimit) {
				// too large, reduce to full available space instead
				preferredHeight = heightLimit;
			}
			setHeight(preferredHeight);
		}
		setDirty(true);
		fire();
	}

	public void commandAction(Command command, Displayable screen) {
		try {
			// Holding the display lock keeps these UI changes from interleaving with other code
			// that takes the same lock.
			synchronized (Display.getLock()) {
				if (command == OK_COMMAND) {
					String newValue = inputbox.textBox.getString();
					// Longer input is cut, for example "abcdefg" with maxLength 5 becomes "abcde".
					if (newValue.length() > maxLength) {
						newValue = newValue.substring(0, maxLength);
					}
					editor.setText(newValue);
					setDirty(true);
					// An expanded field is resized to the new number of wrapped lines.
					if (expanded) {
						expand();
					}
					listener.onItemSelected(this);
					Display.setCurrent(null);
				} else if (command == CANCEL_COMMAND) {
					Display.setCurrent(null);
				}
				setDirty(true);
				fire();
			}
		} catch (Exception e) {
			// ignored
		}
	}

	private void setHeight(int h) {
		maxHeight = h;
		// The editor gets 7 px less, matching the 7 px that measure adds around it.
		editor.setFixedHeight(h - 7);
	}

	public final void setBoundWidth(int width) {
		if (width != boundWidth) {
			// A change of width invalidates the current wrapping.
			editor.window.finish();
		}
		boundWidth = width;
	}

	public final void setListener(MenuScreen listener) {
		this.listener = listener;
		editor.setListener(listener);
		text.setListener(listener);
	}

	/**
	 * @see Widget#setParent(ChildHost)
	 */
	public final void setParent(ChildHost parent) {
		super.setParent(parent);
		editor.setParent(parent);
		text.setParent(parent);
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
		editor.setDirty(dirty);
		text.setDirty(dirty);
	}

	/**
	 * @see Widget#isDirty()
	 */
	public final boolean isDirty() {
		return (dirty || ((editor.isDirty() || text.isDirty())));
	}

	public final void enableUp() {
		upEnabled = true;
	}

	public final void enableDown() {
		downEnabled = true;
	}

	public final void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		text.setBackgroundColor(color);
	}

	/**
	 * Both children are made transparent (-2) so the image shows through them.
	 */
	public final void setBackgrounds(Bitmap background, Bitmap overlay) {
		super.setBackgrounds(background, overlay);
		text.setBackgroundColor(-2);
		editor.setBackgroundColor(-2);
	}
}
