/*
 * Abstract base for widgets. It holds size, colour, selection and dirty state, and render wraps
 * each subclass's paint by saving the translation, clip and colour, recording the painted
 * rectangle in bounds, and restoring all three afterwards. A widget asks its MenuScreen listener
 * to relayout through fire and hands itself to the listener on each render. It may own a scroll
 * bar Component that shares the listener and is positioned over the widget while selected.
 * drawBorder, drawFrame and paintTiled are shared drawing helpers.
 */
package unnamed;

public abstract class Widget {
    int borderColor;
    int highlightColor;
    int slotY;
    int slotX;
    int sizeHint;
    protected boolean selected;
    protected MenuScreen listener;
    protected boolean fixed;
    protected int measuredHeight;
    protected int boundWidth;
    private Component scrollBar;
    ChildHost parent;
    int backgroundColor;
    public int textColor;
    public int selectedColor;
    Bitmap backgroundImage;
    Bitmap overlayImage;
    protected boolean dirty;
    /**
     * Last rendered rectangle: the x and y translation at that time, then width and height.
     */
    int[] bounds;

    public Component getScrollBar() {
        return this.scrollBar;
    }

    public void setScrollBar(Component scrollBar) {
        this.scrollBar = scrollBar;
    }

    /**
     * Returns whether a listener was present to relayout.
     */
    protected boolean fire() {
        if(this.listener != null) {
            this.listener.relayout();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The scroll bar is kept on the same listener as its owner.
     */
    public void setListener(MenuScreen listener) {
        this.listener = listener;
        if(this.scrollBar != null) {
            this.scrollBar.setListener(this.listener);
        }

    }

    public final int getBoundWidth() {
        return this.boundWidth;
    }

    public boolean accepts(int key) {
        return false;
    }

    public void setBoundWidth(int boundWidth) {
        this.boundWidth = boundWidth;
    }

    public int measure(Graphics g) {
        return this.measuredHeight;
    }

    /**
     * Selection takes effect only on focusable widgets, meaning fixed or with a scroll bar; every
     * call marks the widget dirty.
     */
    public void setSelected( boolean selected) {
        this.dirty = true;
        if(selected && (this.fixed || this.scrollBar != null)) {
            this.selected = true;
        } else {
            this.selected = false;
        }

    }

    public final boolean isSelected() {
        return this.selected;
    }

    protected abstract void paint(Graphics g, int width, int height);

    public final void render(Graphics g, int width, int height) {
        int savedX = g.graphics.getTranslateX();
        int savedY = g.graphics.getTranslateY();
        int savedClipX = g.graphics.getClipX();
        int savedClipY = g.graphics.getClipY();
        int savedClipW = g.graphics.getClipWidth();
        int savedClipH = g.graphics.getClipHeight();
        int savedColor = g.graphics.getColor();
        this.setBoundWidth(width);
        // Component subclasses are not clipped to the given size.
        if(!(this instanceof Component)) {
            g.clipRect(0, 0, width, height);
        }

                this.bounds[0] = savedX;
                this.bounds[1] = savedY;
                this.bounds[2] = width;
                this.bounds[3] = height;
                if(this.listener != null) {
                    this.listener.addRecent(this);
                }

                // Exceptions from paint are swallowed, so a failing widget still has its state
                // restored and its dirty flag cleared.
                try {
                    this.paint(g, width, height);
                } catch (Exception ignored) {
                    ;
                }

                this.dirty = false;

        // translate is relative, so applying the difference from the saved origin undoes any
        // translation paint left behind.
        g.translate(savedX - g.graphics.getTranslateX(), savedY - g.graphics.getTranslateY());
        g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
        g.setColor(savedColor);
        // A selected widget's scroll bar is placed 10 pixels in and 2 down from the restored
        // origin, and is 20 pixels narrower than the widget.
        if(!(this instanceof Component) && this.scrollBar != null && this.selected) {
            this.scrollBar.left = g.graphics.getTranslateX() + 10;
            this.scrollBar.top = g.graphics.getTranslateY() + 2;
            this.scrollBar.setBoundWidth(width - 20);
        }

    }

    /**
     * Fills the destination rectangle with copies of src, clipped to it, with the tiling shifted
     * by offsetX and offsetY. With offsets below the image size, the first tile starts that far
     * before destX or destY. For example, offsetX 5, image width 10, destX 0 and srcWidth 25 draw
     * tiles at -5, 5 and 15, and the clip trims both ends.
     */
    final void paintTiled(Graphics g, Bitmap src, int offsetX, int offsetY, int srcWidth, int srcHeight, int destX, int destY)
    {
        int clipX = g.graphics.getClipX();
        int clipY = g.graphics.getClipY();
        int clipHeight = g.graphics.getClipHeight();
        int clipWidth = g.graphics.getClipWidth();
        g.clipRect(destX, destY, srcWidth, srcHeight);

        int imgWidth = src.image.getWidth();
        int imgHeight = src.image.getHeight();

        int cornerOffsetX = offsetX % imgWidth;
        int cornerOffsetY = offsetY % imgHeight;

        srcWidth += cornerOffsetX;
        srcHeight += cornerOffsetY;
        int drawX = destX - cornerOffsetX;
        int drawY = destY - cornerOffsetY;

        offsetX = offsetX - cornerOffsetX;
        offsetY = offsetY - cornerOffsetY;

        while(offsetY > src.image.getHeight())
        {
            offsetY -= src.image.getHeight();
        }

        while(offsetX > src.image.getWidth())
        {
            offsetX -= src.image.getWidth();
        }

        int origOffsetY = 0;
        int startY = drawY;
        int endY = drawY + srcHeight;
        int endX = drawX + srcWidth;

        while(drawX < endX)
        {
            int tileWidth = Math.min(srcWidth, src.image.getWidth() - offsetX);
            int tileY = startY;

            while(tileY < endY)
            {
                int tileHeight = Math.min(srcHeight, src.image.getHeight() - offsetY);
                g.drawRegion(src, offsetX, offsetY, tileWidth, tileHeight, drawX, tileY);
                tileY += tileHeight;
                // Rows and columns after the first read the image from its edge at 0.
                offsetY = origOffsetY;
            }

            drawX += tileWidth;
            offsetX = origOffsetY;
        }

        // clipRect only narrows the clip, so the clip saved on entry is put back.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public boolean isDirty() {
        return this.dirty;
    }

    /**
     * rect holds left, top, right and bottom. edgeColors[i] draws one horizontal and one vertical
     * line of nested rings: 0 the outer top and left, 1 one pixel inside them, 2 one pixel inside
     * the bottom and right, and 3 the outer bottom and right. Lines stop 2 pixels short of each
     * corner. cornerColors[i][j] sets the pixel i across and j down from every corner, mirrored.
     * Negative colours are skipped.
     */
    protected static void drawBorder(Graphics g, int[] rect, int[] edgeColors, int[][] cornerColors) {
        int savedColor = g.graphics.getColor();
        int left = rect[0];
        int top = rect[1];
        int right = rect[2];
        int bottom = rect[3];
        int[] edges = new int[]{top, left, top + 1, left + 1, bottom - 1, right - 1, bottom, right};

        int i;
        int j;
        for(i = 0; i <= 3; ++i) {
            if((j = edgeColors[i]) >= 0) {
                g.setColor(j);
                g.drawLine(left + 2, edges[i << 1], right - 2, edges[i << 1]);
                g.drawLine(edges[(i << 1) + 1], top + 2, edges[(i << 1) + 1], bottom - 2);
            }
        }

        for(i = 0; i <= 2; ++i) {
            for(j = 0; j <= 2; ++j) {
                int cornerColor;
                if((cornerColor = cornerColors[i][j]) >= 0) {
                    g.setColor(cornerColor);
                    g.drawPixel(i + left, j + top);
                    g.drawPixel(right - i, j + top);
                    g.drawPixel(left + i, bottom - j);
                    g.drawPixel(right - i, bottom - j);
                }
            }
        }

        g.setColor(savedColor);
    }

    /**
     * Fills the interior with Theme.frameFillColor, then borders it from x 1 to right. The two
     * inner rings and the diagonal corner pixel use the accent colour only while selected;
     * otherwise they are -1 and skipped.
     */
    protected final void drawFrame(Graphics g, int top, int right, int bottom) {
        int savedColor = g.graphics.getColor();
        g.setColor(Theme.frameFillColor);
        g.fillRect(2, top + 1, right - 1 - 1, bottom - top - 1);
        int accent = this.selected? Theme.accentColor : -1;
        int[] edgeColors = new int[]{Theme.frameColor, accent, accent, Theme.frameColor};
        int[][] cornerColors = new int[][]{{-1, Theme.frameColor, -1}, {Theme.frameColor, accent, -1}, {-1, -1, -1}};
        drawBorder(g, new int[]{1, top, right, bottom}, edgeColors, cornerColors);
        g.setColor(savedColor);
    }

     public void setDirty( boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * The same test that setSelected uses to accept selection.
     */
    public boolean isFocusable() {
        return this.fixed || this.scrollBar != null;
    }

    public final void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public Widget asWidget() {
        return this;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setParent(ChildHost parent) {
        this.parent = parent;
    }

    public int getSelectedColor() {
        return this.selectedColor >= 0?this.selectedColor:Theme.selectionColor;
    }

    /**
     * Switches to bitmap backgrounds. A -2 background colour stops the colour fill in the Label
     * and ProgressMeter paint code, and selectedColor is also set to -2.
     */
    public void setBackgrounds(Bitmap background, Bitmap overlay) {
        this.setBackgroundColor(-2);
        this.selectedColor = -2;
        this.setDirty(true);
        this.backgroundImage = background;
        this.overlayImage = overlay;
    }

    /**
     * Colours start at -1, which the paint code treats as unset: the theme default for background
     * and selection, no half-row split for border and highlight, and the default text colour.
     * Sizes stay at -1 until measured or rendered, and a new widget starts dirty.
     */
    public Widget() {
        this.borderColor = this.highlightColor = -1;
        this.selected = false;
        this.fixed = false;
        this.measuredHeight = -1;
        this.boundWidth = -1;

        this.parent = null;
        this.backgroundColor = -1;
        this.textColor = -1;

        this.selectedColor = -1;
        this.backgroundImage = null;
        this.overlayImage = null;
        this.dirty = true;
        this.bounds = new int[4];
    }
}
