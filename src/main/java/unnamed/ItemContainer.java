/*
 * An abstract widget holding a fixed number of child widgets that are sized and painted in
 * sequence through abstract hooks a subclass supplies. It keeps one selected child index and a
 * navigation flag. FIRE turns navigation on, after which keys go to the selected child first and
 * the left and right game actions move the selection among children that report something
 * focusable. Visibility, colour and listener setters are passed down to every child. Paint gives
 * fixed-size children their own length and shares the remaining space among proportional ones.
 * Selection changes travel upward through parent.selectItem.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class ItemContainer extends Widget implements Container {

    /**
     * Sized once by the constructor. Most loops dereference every slot, so each slot must hold a
     * widget before they run; only setListener skips nulls.
     */
    protected Widget[] items;

    /**
     * Compared with ScreenManager.getGameAction results: leftAction starts at 0 and rightAction at
     * 1, and subclasses may change both.
     */
    protected int leftAction;

    protected int rightAction;

    /**
     * -1 means no selection. FIRE sets it back to -1 when no focusable child is found, and
     * focusFirst can leave it equal to items.length.
     */
    private int selectedIndex;

    /**
     * True while left and right move between children. FIRE or focus arriving at a non-focusable
     * container turns it on, and losing focus turns it off.
     */
    private boolean inNavigation;

    /**
     * When false, focus passes straight through to a child and paint draws no dotted frame.
     */
    public boolean focusable;

    /**
     * Paint shifts the children by paddingX and paddingY and shrinks their width and height by
     * twice each.
     */
    int paddingX;

    int paddingY;

    /**
     * n fixes the number of children. The slots start null and selectable starts false.
     */
    public ItemContainer(int n) {
        selectedIndex = -1;
        paddingX = 0;
        paddingY = 0;
        inNavigation = false;
        leftAction = 0;
        rightAction = 1;
        items = new Widget[n];
        this.selectable = false;
        focusable = true;

    } 

    public final Vector getItemList() {
        Vector v = new Vector();
        for (int i = 0; i < items.length; i++)
            v.addElement(items[i]);

        return v;
    }

    /**
     * Gaining or losing focus always makes the container and all its children visible. Losing
     * focus unfocuses the selected child and ends navigation. Gaining it while not focusable
     * starts navigation and focuses a child.
     */
    public final void setFocus(boolean b) {
        if (b == focused) return;
        focused = b;
        setVisible(true);
        if (!focused && selectedIndex >= 0 && selectedIndex < items.length)
            items[selectedIndex].setFocus(false);
        if (!focused) inNavigation = false;

        if (!focusable && focused) {
        // this container takes no focus itself, so focus passes to a child
            inNavigation = true;
            focusFirst();
        }
    }
   /**
    * The forward scan from index 0 only runs when nothing is selected. With three children where
    * only index 2 is focusable, selectedIndex goes -1, 0, 1, 2 and item 2 gets focus. If no child
    * is focusable it stops at items.length and nothing is focused.
    */
   void focusFirst() {
        if (selectedIndex == -1) {
            do {
                selectedIndex++;
            } while (selectedIndex < items.length && !items[selectedIndex].hasFocusable());
        }
        if (selectedIndex >= 0 && selectedIndex < items.length) items[selectedIndex].setFocus(true);
    }
    public final void setListener(Listener listener) {
        this.listener = listener;
        for (int i = 0; i < items.length; i++)
            if (items[i] != null) items[i].setListener(this.listener);
    }

    public final void setVisible(boolean b) {
        visible = b;
        for (int i = 0; i < items.length; i++)
            items[i].setVisible(b);
    }

    /**
     * Returns true whenever the container is visible, even if no child needs repainting.
     */
    public final boolean needsRepaint() {
        for (int i = 0; i < items.length; i++) {
            if (items[i].needsRepaint()) return true;
        }
        if(visible)return true;
        return false;
    }

    /**
     * Every child except the selected one loses focus. Then all are made visible and refresh is
     * called.
     */
    private void updateSelection() {
        for (int i = 0; i < items.length; i++)
            if (selectedIndex != i) items[i].setFocus(false);
        if (selectedIndex >= 0) items[selectedIndex].setFocus(true);
        setVisible(true);
        refresh();
    }

    /**
     * Needs at least two slots.
     */
    public final Widget getSecondChild() {
        return items[1];
    }

    /**
     * With no focusable child, the container's own selectable flag decides, and that flag is false
     * from the constructor.
     */
    public final boolean hasFocusable() {
        for (int i = 0; i < items.length; i++) {
            if (items[i].hasFocusable()) return true;
        }
        return selectable; 
    }

    /**
     * The scan includes start itself, with a negative start clamped to 0, and returns -1 when
     * nothing qualifies. Going forward from 1 over children that are focusable, not focusable,
     * focusable returns 2.
     */
    private int findFocusable(int start, boolean forward) {
        if (start < 0) start = 0;
        if (forward) {
            while (start < items.length && !items[start].hasFocusable())
                start++;
            if (start >= items.length) return -1;
            return start;
        } else {

            while (start >= 0 && !items[start].hasFocusable())
                start--;
            if (start < 0) return -1;
            return start;
        }
    }
        
    /**
     * Descends through the selected child to the deepest focused widget. With no valid selection,
     * this container is the leaf.
     */
    public final Widget getFocusedLeaf() {
        if(selectedIndex < 0 || items.length < selectedIndex + 1) return this;
        return items[selectedIndex].getFocusedLeaf();
    }

    /**
     * Only a direct child is matched, and the previously selected child loses focus. The parent is
     * told in every case, even when item is not a child, so each ancestor selects the branch
     * leading here.
     */
    public final void selectItem(Widget item) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] == item) {
                if (selectedIndex >= 0 && selectedIndex < items.length 
                                                    && selectedIndex != i)
                    items[selectedIndex].setFocus(false);
                this.selectedIndex = i;
                if (!items[selectedIndex].isFocused())
                    items[selectedIndex].setFocus(true);
            }
        }
        if (parent != null) parent.selectItem(this);
    }

    /**
     * Checks nested containers recursively, so a match at any depth counts.
     */
    public final boolean contains(Widget child) {
        for (int i = 0; i < items.length; i++) {
            Widget it;
            if ((it = items[i]) == child) return true;
            if (it instanceof Container) {
                if (((Container) it).contains(child)) return true;
            }
        }
        return false;
    }

   public final void setBackgroundColor(int bkgColor) {
        backgroundColor = bkgColor;
        for (int i = 0; i < items.length; i++)
            items[i].setBackgroundColor(bkgColor);
    }

    public final void setBorderColor(int color) {
        borderColor = color;
        for (int i = 0; i < items.length; i++)
            items[i].setBorderColor(color);
    }

    public final boolean handleKey(int keyCode) {
        // A key consumed by the selected child is handled first, and it still causes
        // updateSelection and refresh here.
        if (selectedIndex >= 0 && inNavigation && selectedIndex < items.length
                               && items[selectedIndex].handleKey(keyCode)) {
            updateSelection();
            return true;
        }
        int ga = ScreenManager.getInstance().getGameAction(keyCode);
        if (inNavigation) {
            if (ga == leftAction) {
                // Moving left from index 0, or finding no focusable child at or before the
                // neighbour, returns false.
                if (selectedIndex > 0) {
                    int ni = selectedIndex - 1;
                    // When no child is focusable, hasFocusable is normally false and ni stays the
                    // plain neighbour. Otherwise non-focusable children are skipped: from index 3
                    // with only child 0 focusable, ni becomes 0.
                    if (hasFocusable()) ni = findFocusable(ni, false);
                    if (ni >= 0) {
                        selectedIndex = ni;
                        updateSelection();
                        return true;
                    } else
                        return false;
                } else
                    return false;
            } else if (ga == rightAction) {
                if (selectedIndex < items.length - 1) {
                    int ni = selectedIndex + 1;
                    if (hasFocusable()) ni = findFocusable(ni, true);
                    if (ni >= 0) {
                        selectedIndex = ni;
                        updateSelection();
                        return true;
                    } else
                        return false;
                } else
                    return false;
            }
        }

        // FIRE starts navigation and selects the first focusable child at or after the current
        // index, starting from 0 when nothing is selected. It returns true only if that index
        // changed, so FIRE on an already selected focusable child falls through to false. If none
        // is found, selectedIndex becomes -1.
        if (keyCode == ScreenManager.fireKey || ga == Canvas.FIRE) {
         if (hasFocusable()) {
                inNavigation = true;
                int i = selectedIndex;
                selectedIndex = findFocusable(selectedIndex, true);
                if (selectedIndex >= 0 && i != selectedIndex) {
                    items[selectedIndex].setFocus(true);
                    updateSelection();
                    return true;
                }
            }
        }

        return false;
    }

    protected final void paint(Painter g, int width, int height) { 

        int x = g.graphics.getTranslateX(); 
        int y = g.graphics.getTranslateY(); 

        // Colour and clip are set only while visible. A negative backgroundColor falls back to
        // Theme.itemTextColor, and -2 also skips the clip.
        if (visible) {
            g.setColor((backgroundColor >= 0) 
                            ? backgroundColor : Theme.itemTextColor);
            if (backgroundColor != -2)
                g.clipRect(0, 0, width, height);
            if (backgroundImage != null) {
                // Width and height are capped to the background image, and the capped values also
                // bound the child layout below.
                if(height > backgroundImage.image.getHeight())
                    height = backgroundImage.image.getHeight();
                if(width > backgroundImage.image.getWidth())
                            width = backgroundImage.image.getWidth();
                paintBackground(g,0,0,
                                width, height, 
                                getAvailableSize(g, width));
           }
        }

        int fixedSize = 0;
        int mobileSize = 0;
        int i = 0;

        // Children with sizeMode 0 add to fixedSize along with both borders, and sizeMode 1 adds
        // to mobileSize; other modes count in neither sum.
        fixedSize += 2 * getBorderWidth();
        for (i = 0; i < items.length; i++) {
            if (items[i].sizeMode == 0)
                fixedSize += getItemSize(i);
            if (items[i].sizeMode == 1)
                mobileSize += getItemSize(i);
        }

        int mobileUnit = 0;
        // mobileUnit is a percentage scale. With 200 available, 40 fixed and proportional sizes 50
        // and 30, mobileUnit is 160*100/80 = 200, so those children are drawn at 100 and 60.
        if (mobileSize > 0)
            mobileUnit = (getAvailableSize(g, width) - fixedSize) * 100 / mobileSize;
        int s = 0;
        int shiftSize = 0;

        // The final translate below returns to the saved origin, which undoes this padding shift
        // and every shift made by paintGap.
        g.translate(paddingX, paddingY);

        int w = width - 2 * paddingX;
        int h = height - 2 * paddingY;

        // Every item but the last advances shiftSize and paintGap, but only those needing a
        // repaint are drawn. The last item is painted with shiftSize, the sum of the earlier
        // sizes, so an empty array fails at that step.
        for (i = 0; i < items.length - 1; i++) {
            s = getItemSize(i);
            if (items[i].sizeMode == 1) {
                s = s * mobileUnit / 100;
            }
            if (items[i].needsRepaint()) {
                paintBackground(g,
                                g.graphics.getTranslateX() - x, g.graphics.getTranslateY() - y,
                                w, h,
                                s);
                paintItem(i,g,
                                w, h,
                                s);
            }
            shiftSize += s;
            paintGap(g, s);
        }
        if (items[i].needsRepaint()) {
            paintFrame( g,
                        g.graphics.getTranslateX() - x, g.graphics.getTranslateY() - y,
                        w, h, 
                        shiftSize);
            paintLastItem(i,g,
                                w, h,
                                shiftSize);
        }

        g.translate(x - g.graphics.getTranslateX(), y - g.graphics.getTranslateY());

        // The dotted 0x223377 frame appears only when the container is focused and focusable, and
        // the previous stroke style is restored afterwards.
        if (focused && focusable) {
            g.setColor(0x223377);

            int oldStyle = g.graphics.getStrokeStyle();
            g.setStrokeStyle(Graphics.DOTTED);
            g.drawFrame(0, width - 1, height - 1);
            g.setStrokeStyle(oldStyle);
        }
    }

    protected abstract void paintBackground(Painter g,
                                            int x, int y, 
                                            int w, int h, int itemSize);

    protected abstract void paintItem(int i, Painter g, 
                                      int w, int h, int itemSize);

    protected abstract void paintLastItem(int i, Painter g, 
                                      int w, int h, int itemSize);

    protected abstract void paintGap(Painter g, int itemSize);

    protected abstract void paintFrame( Painter g, 
                                        int x, int y, 
                                        int width, int height,  
                                        int itemSize);

    protected abstract int getItemSize(int i);

    /**
     * The total length that the sizes share; it is also passed whole to paintBackground for an
     * image background.
     */
    protected abstract int getAvailableSize(Painter g, int width);

    protected abstract int getBorderWidth();
    
    /**
     * The first argument is the horizontal padding and the second the vertical; both take effect
     * at the next paint.
     */
    public final void setPadding(int padding, int padding0) {
        paddingX = padding;
        paddingY = padding0;       
    }
    
}
