/*
 * Paints text with an optional icon in one of two modes. On one line, the text is shortened with
 * an ellipsis when it is wider than the space. After setFixedWidth, the text is wrapped into
 * several lines that are cached in lines. paint fills in boundWidth and hands each row to
 * drawLabel, which fills the background and places the icon and text by anchor; measure reports
 * the height the current mode needs. Wrapped lines are built by wrapText and reused until setText
 * changes the text, and setIcon returns the label to single-line mode.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class Label extends Widget implements TextProvider {
    public String text;
    private Bitmap icon;
    /**
     * Cached wrapped lines for fixed-width mode. Null means they are rebuilt on the next paint or
     * measure.
     */
    protected Vector lines = null;
    public TextFont font = null;
    /**
     * When true, the label wraps to boundWidth instead of shortening to one line.
     */
    boolean fixedWidth = false;
    private int padding = 0;
    private int verticalPadding = 0;
    int extraHeight = 0;
    private int maxLines = 32767;
    public int anchor = 20;
    private int iconAnchor = -1;

    public Label(final String s) {
        this(null, s);
    }

    public Label(final Bitmap bitmap) {
        this(bitmap, "");
    }

    public Label(final Bitmap icon, final String text) {
        this.icon = icon;
        this.text = text;
        if (this.icon != null) {
            this.fixedWidth = false;
        }
    }

    /**
     * Returns the font's width for length characters of text starting at start; drawLabel uses it
     * over the whole string.
     */
    public final int layoutText(String text, TextFont textFont, int start, int length) {
        return textFont.substringWidth(text, start, length);

    }

    private void drawLabel(final Graphics graphics, final int width, final int height, final Bitmap bitmap, final String str) {
        int iconHeight = 0;
        int rowHeight = 0;
        final TextFont textFont = (this.font != null) ? this.font : graphics.font;
        if (bitmap != null) {
            rowHeight = bitmap.image.getHeight() + 2;
            iconHeight = bitmap.image.getHeight();
        }
        if (height > rowHeight) {
            rowHeight = height;
        }
        final int fontHeight = textFont.getHeight();
        final int substringWidth = this.layoutText(str, textFont, 0, str.length());
        // Both values centre a block vertically: a row 20 high with a font 14 high gives textY =
        // (20 - 14 - 2) / 2 = 2.
        final int iconY = (rowHeight - iconHeight - 2) / 2;
        final int textY = (height - fontHeight - 2) / 2;
        // slack is the horizontal space left after the content and padding, or 0 when the content
        // does not fit. boundWidth becomes the full width only when there is room to spare.
        int slack = 0;
        if (bitmap != null) {
            slack += bitmap.image.getWidth() + 3 + substringWidth;
        } else {
            slack += substringWidth + 2;
        }
        slack += 2 * this.padding;
        if (width > slack) {
            slack = width - slack;
            this.boundWidth = width;
        } else {
            slack = 0;
        }
        int offsetX = slack;
        // Example without an icon: width 100, text 40 wide and padding 4 give content 42 + 8 = 50
        // and slack 50. Anchor case 1 then puts the text at 25, case 4 at 4, case 8 at 46, and any
        // other case at 50.
        switch (Graphics.horizontalAnchor(this.anchor)) {
            case 1: {
                offsetX = slack / 2;
                break;
            }
            case 4: {
                offsetX = this.padding;
                break;
            }
            case 8: {
                offsetX = slack - this.padding;
                break;
            }
        }
        graphics.setColor((this.backgroundColor >= 0) ? this.backgroundColor : Theme.defaultBackground);
        // A backgroundColor of -2 skips all fills. A non-negative borderColor or highlightColor
        // paints the lower half of the row in that colour.
        if (this.backgroundColor != -2) {
            if (this.borderColor < 0) {
                graphics.fillRect(0, 0, width, height);
            } else {
                graphics.fillRect(0, 0, width, height / 2);
                graphics.setColor(this.borderColor);
                graphics.fillRect(0, height / 2, width, height - height / 2);
            }
            if (this.selected) {
                graphics.setColor(this.getSelectedColor());
                if (this.highlightColor < 0) {
                    graphics.fillRect(0, 0, width, height);
                } else {
                    graphics.fillRect(0, 0, width, height / 2);
                    graphics.setColor(this.highlightColor);
                    graphics.fillRect(0, height / 2, width, height - height / 2);
                }
            }
        }
        // The text uses the theme's selected text colour when selected and colour 0 otherwise; a
        // non-negative textColor overrides both.
        graphics.setColor(this.selected ? Theme.selectedTextColor : 0);
        if (this.textColor >= 0) {
            graphics.setColor(this.textColor);
        }
        if (bitmap != null) {
            int iconX = 0;
            // The icon sits at x 0 when its horizontal anchor is case 4, and otherwise at offsetX
            // with the text. Its y is verticalPadding when the vertical anchor is 16, and
            // otherwise the centred iconY.
            if (Graphics.horizontalAnchor(this.iconAnchor) != 4) {
                iconX = offsetX;
            }
            graphics.drawImage(this.icon, iconX, ((Graphics.verticalAnchor(this.iconAnchor) == 16) ? this.verticalPadding : iconY) + 1, 20);
            drawText(graphics, str, bitmap.image.getWidth() + 2 + offsetX, textY + 1);
        } else {
            drawText(graphics, str, offsetX + 1, textY + 1);
        }
    }

    private static void drawText(final Graphics graphics, String text, final int x, final int y) {
        // The text is reordered by Strings.toVisualHebrew when the theme's device flag is set.
        if (Theme.getSonyEricsson()) {
            text = Strings.toVisualHebrew(text);
        }
        graphics.drawString(text, x, y, 20);
    }

    protected void paint(final Graphics graphics, final int width, final int height) {
        final TextFont savedFont = graphics.font;
        if (this.font != null) {
            graphics.setFont(this.font);
        }
        this.measuredHeight = 0;
        // boundWidth first takes the natural one-line width: padding plus the icon and text
        // widths.
        this.boundWidth = 2 * this.padding;
        if (this.icon != null) {
            if (this.text == null || this.text.length() < 1) {
                this.boundWidth += this.icon.image.getWidth() + 2;
            } else {
                this.boundWidth += this.icon.image.getWidth() + 3 + graphics.font.stringWidth(this.text);
            }
        } else {
            this.boundWidth += graphics.font.stringWidth(this.text) + 2;
        }
        if (!this.fixedWidth) {
            // Shortening happens only when the natural width exceeds the space and any icon fits
            // on its own.
            if (this.boundWidth > width && (this.icon == null || this.icon.image.getWidth() < width)) {
                // binary search for the longest prefix that fits together with "..."
                String text = "";
                this.boundWidth = 2 * this.padding;
                int low = 0;
                int high = this.text.length();
                int mid = 0;
                int textWidth = 0;
                // Each round tests the prefix of length mid with the ellipsis. text keeps the last
                // prefix tested, which is not necessarily the final low.
                while (low != high) {
                    mid = (low + high) / 2;
                    text = this.text.substring(0, mid);
                    textWidth = graphics.font.stringWidth(text + "...") + 2;
                    if (this.icon != null) {
                        this.boundWidth += this.icon.image.getWidth() + 1;
                    }
                    if (textWidth < width) {
                        low = mid + 1;
                    } else {
                        high = mid;
                    }
                }
                // Two more characters are dropped before the ellipsis, so a last tested prefix
                // "Hello W" becomes "Hello...". A prefix of one character or none is drawn as it
                // is.
                if (text.length() > 1) {
                    text = text.substring(0, text.length() - 2);
                    text += "...";
                }
                this.drawLabel(graphics, width, height, this.icon, text);
            } else {
                this.drawLabel(graphics, width, height, this.icon, this.text);
            }
        } else {
            this.boundWidth = width;
            final TextFont textFont = (this.font != null) ? this.font : graphics.font;
            // The space left for text is the width less padding on both sides and, with an icon,
            // less the icon width plus 3.
            int wrapWidth = this.boundWidth - 2 * this.padding - ((this.icon != null) ? (this.icon.image.getWidth() + 3) : 0);
            if (this.lines == null) {
                this.wrapText(textFont, wrapWidth);
            }
            this.measuredHeight = (textFont.getHeight() + 2) * this.lines.size() + 2 * this.verticalPadding;
            final int translateY = graphics.graphics.getTranslateY();
            // Rows share the height evenly and the last row takes the remainder: height 50 over 3
            // lines gives 16, 16 and 18.
            int rowHeight = (this.lines.size() > 0) ? (height / this.lines.size()) : 0;
            int usedHeight = 0;
            int row = 0;
            final Enumeration elements = this.lines.elements();
            while (elements.hasMoreElements()) {
                final String s = (String)elements.nextElement();
                if (row == this.lines.size() - 1) {
                    rowHeight = height - usedHeight;
                }
                this.drawLabel(graphics, width, rowHeight, null, s);
                graphics.translate(0, rowHeight);
                usedHeight += rowHeight;
                ++row;
            }
            // translate is relative, so moving by the difference returns to the translation saved
            // before the rows were drawn.
            graphics.translate(0, translateY - graphics.graphics.getTranslateY());
            final String first = (this.lines.size() > 0) ? (String) this.lines.elementAt(0) : "";
            this.drawLabel(graphics, width, rowHeight, this.icon, first);
        }
        graphics.setFont(savedFont);
    }

    protected final void wrapText(final TextFont textFont, final int maxWidth) {
        this.lines = new Vector();
        final TextWrapper textWrapper = new TextWrapper(this);
        textWrapper.wrap(textFont, maxWidth);
        // The cap applies before blank lines are dropped, so blank lines still count towards
        // maxLines.
        for (int i = 0; i < textWrapper.lineCount && i < this.maxLines; ++i) {
            final String trim = textWrapper.getLine(i).trim();
            if (trim.length() > 0) {
                this.lines.addElement(trim);
            }
        }
    }

    public int measure(final Graphics graphics) {
        final TextFont textFont = (this.font != null) ? this.font : graphics.font;
        this.measuredHeight = 0;
        if (!this.fixedWidth) {
            if (this.icon != null) {
                // Height is the larger of icon height + 2 and font height + 2, less extraHeight.
                // The font check compares against the already reduced icon value.
                this.measuredHeight = this.icon.image.getHeight() + 2 - this.extraHeight;
            }
            if (textFont.getHeight() + 2 > this.measuredHeight) {
                this.measuredHeight = textFont.getHeight() + 2 - this.extraHeight;
            }
        } else {
            final int height = textFont.getHeight();
            if (this.lines == null) {
                // Wraps against the current boundWidth, which is set by setFixedWidth or by the
                // last render.
                this.wrapText(textFont, this.boundWidth - 2 * this.padding - ((this.icon != null) ? (this.icon.image.getWidth() + 3) : 0));
            }
            if (this.icon != null) {
                this.measuredHeight = this.icon.image.getHeight() + 2;
            }
            final int measuredHeight = (height + 2) * this.lines.size();
            if (measuredHeight > this.measuredHeight) {
                this.measuredHeight = measuredHeight;
            }
        }
        this.measuredHeight += 2 * this.verticalPadding;
        return this.measuredHeight;
    }

    public final String getLabel() {
        return this.text;
    }

    public final void setText(final String s) {
        // Only a changed text drops the cached lines; setting the same text keeps the current
        // wrap.
        if (!this.text.equals(s)) {
            this.lines = null;
        }
        this.text = s;
        this.dirty = true;
    }

    /**
     * Switches to wrapped mode. Only the first switch marks the label dirty, and cached lines are
     * kept until the text changes.
     */
    public final void setFixedWidth(final int boundWidth) {
        if (!this.fixedWidth) {
            this.setDirty(true);
        }
        this.fixedWidth = true;
        this.boundWidth = boundWidth;
    }

    public final void setIcon(final Bitmap icon) {
        if (this.icon == icon) {
            return;
        }
        this.dirty = true;
        this.icon = icon;
        // Changing the icon returns the label to single-line mode.
        this.fixedWidth = false;
    }

    public final void setPadding(final int padding, final int verticalPadding) {
        this.padding = padding;
        this.verticalPadding = verticalPadding;
    }
}
