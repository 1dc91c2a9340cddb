/*
 * Holds child widgets in a fixed-size array and records each child's slot size on the child. It
 * supplies the per-child hooks for measuring, painting and horizontal offsetting. Its height is
 * the tallest child plus padding. It paints a background bitmap that switches to an overlay bitmap
 * while the panel is selected.
 */
package unnamed;

public final class ContainerPanel extends Group  {

    public ContainerPanel(int capacity) {
        super(capacity);
        this.layoutMode = 2;
        this.itemGap = 5;
    }

    /**
     * Overwrites whatever child was at index. The array length comes from the constructor
     * capacity, so an index outside it throws. x becomes the child's slot size, which getSlotSize
     * returns.
     */
    public final void add(Widget widget, int index, int x, int y) {
        this.children[index] = widget;
        widget.slotX = x;
        int slot = y;
        widget.slotY = y;
        widget.setListener(listener);
        widget.setParent(this);
        widget.setDirty(true);
    }

    protected final int getSlotSize(int index) {
        return this.children[index].slotX;
    }

    protected final int measureChild(Graphics g, int size) {
        return size;
    }

    protected final void paintChild(int index, Graphics g, int x, int height, int width) {
        this.children[index].render(g, width, height);
    }

    /**
     * Draws the overlay bitmap while selected and the background bitmap otherwise, never taller
     * than the background bitmap. Nothing is drawn when no background is set.
     */
    protected final void paintImage(Graphics g, int x, int y, int unused, int height, int width) {
        Bitmap image = null;
        if(this.backgroundImage != null) {
            if(height > this.backgroundImage.image.getHeight()) {
                height = this.backgroundImage.image.getHeight();
            }

            image = this.isSelected()?this.overlayImage:this.backgroundImage;
            g.drawRegion(image, x, y, width, height, 0, 0);
        }

    }

    /**
     * The child's width is the total less the offset and the spacing on both sides. For example,
     * total 100, offset 10 and spacing 3 give 100 - 10 - 6 = 84.
     */
    protected final void paintChildAt(int index, Graphics g, int total, int height, int offset) {
        this.paintChild(index, g, total, height, total - offset - 2 * this.spacing);
    }

    protected final void paintImageAt(Graphics g, int x, int y, int total, int height, int offset) {
        this.paintImage(g, x, y, total, height, total - offset - 2 * this.spacing);
    }

    protected final void applyOffset(Graphics g, int offset) {
        g.translate(offset, 0);
    }

    /**
     * Example: children 12 and 20 tall with padding 2 give 20 + 4 = 24, which is raised to 30 if
     * the background bitmap is 30 tall.
     */
    public final int measure(Graphics g) {
        this.measuredHeight = 0;

        int childHeight;
        for(int i = 0; i < this.children.length; ++i) {
            if((childHeight = this.children[i].measure(g)) > this.measuredHeight) {
                this.measuredHeight = childHeight;
            }
        }

        this.measuredHeight += this.padding << 1;
        if(this.backgroundImage != null && this.backgroundImage.image.getHeight() > this.measuredHeight) {
            this.measuredHeight = this.backgroundImage.image.getHeight();
        }

        return this.measuredHeight;
    }

     final void layout() {
        super.layout();
    }

    protected final int getSpacing() {
        return this.spacing;
    }
}
