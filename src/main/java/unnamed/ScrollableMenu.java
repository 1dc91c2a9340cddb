package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class ScrollableMenu extends Widget implements ChildHost {
    private Vector items;

    int fixedHeight;

    private int firstVisible;

    private int lastVisible;

    private int focusIndex;

    boolean showScrollBar;

    public ScrollableMenu() {
        super();
        showScrollBar = false;
        focusIndex = -1;
        fixedHeight = -1;
        items = new Vector();
        setFixed(true);
    }

    public void setListener(MenuScreen listener) {
        this.listener = listener;
        Enumeration e = items.elements();
        while(e.hasMoreElements()) {
            Widget item = (Widget)e.nextElement();
            item.setListener(listener);
        }
    }

    protected void paint(Graphics g, int width, int height) {
        int cheight = measureChildren(g);
        boolean wasShowingBar = showScrollBar;
        showScrollBar = false;
        if (exceeds(height, cheight)) { // need to fit in a scrollbar
            width -= 7; // scrollbar width
            showScrollBar = true;
        }
        if (wasShowingBar != showScrollBar) {
            setDirty(true);
        }

        // save original translate offsets
        int translateX = g.graphics.getTranslateX();
        int translateY = g.graphics.getTranslateY();

        boolean stable = false;

        while(!stable) {
            stable = true;
            int dh = 0;
            int i = 0;
            int y = 0;
            Enumeration e = items.elements();
            int s = items.size();
            boolean markDirty = false;
            while(e.hasMoreElements() && y < height) {
                Widget item = (Widget)e.nextElement();
                if (i < firstVisible || i >= s){ // skip over non-visible widgets
                    ++i;
                    continue;
                }
                dh = item.measure(g);
                if (markDirty == true) { //once a widget is dirty all consecutive ones are dirty
                    item.setDirty(true);
                }
                if (item.isDirty() == true) {
                    if (Display.getInstance().hasPointerMotionEvents() == false || dh > g.graphics.getClipY() && g.graphics.getClipY()+g.graphics.getClipHeight() > 0) { //poormans clipping
                        if (backgroundImage != null && item.backgroundColor == -2) {
                            int tx = g.graphics.getTranslateX() - translateX;
                            int ty = g.graphics.getTranslateY() - translateY;
                            paintTiled(g, backgroundImage, tx, ty, width, dh, 0, 0);
                            item.setDirty(true);
                        }
                        item.render(g, width, dh);
                    }
                    markDirty = true;
                }
                g.translate(0, dh); // advance past this item
                y += dh;
                lastVisible = i; // last widget painted so far
                ++i;
            }
            // restore translate
            g.translate(translateX - g.graphics.getTranslateX(),
                    translateY - g.graphics.getTranslateY());
            if (exceeds(height, y)) { // last item is only partly visible
                --lastVisible;
            }
            else { // last item is in view, clear what remains
                int oc = g.graphics.getColor();
                if (backgroundColor != -2) {
                    g.setColor(backgroundColor >= 0?
                            backgroundColor: Theme.defaultBackground);
                    g.fillRect(0, y, width, height -y);
                }
                if (backgroundImage != null) {
                    paintTiled(g, backgroundImage, 0, y, width, height - y,
                            0, y);
                }
                g.setColor(oc);
            }

            // if the focused item is below the visible area, scroll down
            // until it is in view.
            if (focusIndex != -1 && focusIndex > lastVisible &&
                focusIndex > firstVisible && focusIndex < items.size()) {
                y = 0;
                for(i = lastVisible+1; i <= focusIndex; ++i) // this offsets by how much we have to draw
                    y += ((Widget)items.elementAt(i)).measure(g);
                do {
                    y -= ((Widget)items.elementAt(firstVisible)).measure(g);
                    ++firstVisible;   // new item off the top
                } while(y > 0 && firstVisible < items.size()-1);
                for(i = firstVisible; i < items.size(); ++i)
                    ((Widget)items.elementAt(i)).setDirty(true);
                stable = false; // need to re-draw
            }

            // if the focused item is above the visible area, scroll up
            // to it.
            if (focusIndex != -1 && focusIndex < firstVisible) {
                //this ensures that all widgets will be painted again and not
                //just the newly selected one
                firstVisible = focusIndex;
                for(i = firstVisible; i < items.size(); ++i)
                    ((Widget)items.elementAt(i)).setDirty(true);
                stable = false; // need to re-draw
            }
        }

        // paint the scrollbar, if needed, on top of everything else.
        if (exceeds(height, cheight)) { // need to fit in a scrollbar
            width += 7; // scrollbar width
            paintScrollBar(g, width, height, cheight);
        }
        // restore translate
        g.translate(translateX - g.graphics.getTranslateX(),
                translateY - g.graphics.getTranslateY());
    }

    /* return true if total > limit */
    private static boolean exceeds(int limit, int total) {
        return (total > limit);
    }

    protected void paintScrollBar(Graphics g,
            int width, int height, int awh) {
        drawScrollBar(g, width, height, awh, firstVisible, lastVisible,
                items.size());
    }

    protected static void drawScrollBar(Graphics g, int width, int height,
            int awh, int firstVisible, int lastVisible, int size) {
        int ic = g.graphics.getColor();
        g.setColor(Theme.scrollTrack);
        g.translate(width - 7, 0);
        // clear scrollbar background
        g.fillRect(0, 0, 7, height);
        int by = height * firstVisible / size;
        int bh = height * height / awh;
        if (by + bh > height ||
                lastVisible == size -1) {
            // if it's going to be offscreen or last item,
            // the bottom of it should be the canvas bottom
            by = height - bh;
        }
        g.setColor(Theme.scrollThumb);
        g.fillRect(1, by, 5, bh);
        g.setColor(ic);
    }

    public int measure(Graphics g) {
        if (fixedHeight != -1) {
            return fixedHeight;
        }
        if (measuredHeight > 0 && !isDirty()) {
            return measuredHeight;
        }
        measuredHeight = g.graphics.getClipY() + g.graphics.getClipHeight();

        if (Display.getInstance().hasPointerMotionEvents()) {
            measuredHeight = Math.max(measuredHeight,
                    measureChildren(g));
        }
        return measuredHeight;
    }

    public final void setDirty(boolean dirty) {
        Enumeration e = items.elements();
        while(e.hasMoreElements()) {
            ((Widget)e.nextElement()).setDirty(true);
        }
        this.dirty = dirty;
        measuredHeight = -1;
    }

    public final boolean isDirty() {
        Enumeration e = items.elements();
        while(e.hasMoreElements()) {
            if (((Widget)e.nextElement()).isDirty())
                return true;
        }
        return dirty;
    }

    protected int measureChildren(Graphics g) {
        int mh = 0;
        // save original translate offsets
        int translateX = g.graphics.getTranslateX();
        int translateY = g.graphics.getTranslateY();

        Enumeration e = items.elements();
        while(e.hasMoreElements()) {
            Widget b = (Widget)e.nextElement();
            int dh = b.measure(g);
            g.translate(0, dh);
            mh += dh;
        }
        // restore translate
        g.translate(translateX - g.graphics.getTranslateX(),
                translateY - g.graphics.getTranslateY());
        return mh;
    }

    public boolean accepts(int keyCode) {
        // if the current widget accepts the key, pass it on.
        if (focusIndex >= 0 && focusIndex < items.size() &&
            ((Widget)items.elementAt(focusIndex)).accepts(keyCode)) {
            int i = 0;
            Enumeration e = items.elements();
            while(e.hasMoreElements()) {
                Widget bi = (Widget)e.nextElement();
                if (focusIndex != i) {
                    bi.setSelected(false);
                }
                ++i;
            }
            ((Widget)items.elementAt(focusIndex)).setSelected(true);
            setDirty(true);
            fire();
            return true;
        }
        // otherwise handle navigation up and down the list of items
        int gameAction = Display.getInstance().getGameAction(keyCode);
        boolean consume = true;
        Widget w = null;

        if (items.size() == 0)
            return false;

        switch(gameAction) {
            case Canvas.UP:
            {
                consume = false;
                // is there a focusable item above the current one?
                for (int j = 0; j < focusIndex; ++j) {
                    if (((Widget)items.elementAt(j)).isFocusable()) {
                        consume = true;
                        break;
                    }
                }
                int first = -1; // the first focusable item
                int i = 0;
                Enumeration e = items.elements();
                while(e.hasMoreElements()) {
                    Widget bi = (Widget)e.nextElement();
                    if (bi.isFocusable()) {
                        first = i;
                        break;
                    }
                    ++i;
                }
                // already on the first focusable item
                if (focusIndex >= 0 && focusIndex == first) {
                    consume = false;
                    break;
                }

                dirty = true;

                i = focusIndex - 1;
                // try to place on the previous focusable item
                for(; i >= 0; --i) {
                    w = (Widget)items.elementAt(i);
                    if (w.isFocusable()) {
                        w.setSelected(true);
                        consume = true;
                        break;
                    }
                }

                if (i >= 0) {
                    if (focusIndex < items.size()) {
                        ((Widget)items.elementAt(focusIndex)).setSelected(false);
                    }
                    focusIndex = i;
                }
                else {
                    // there is nothing in range above us, so scroll up.
                    if (firstVisible > 0) {
                        --firstVisible;
                        for(i = firstVisible; i < items.size(); ++i)
                            ((Widget)items.elementAt(i)).setDirty(true);
                    }
                }
                for(i = Math.max(focusIndex, 0); i < items.size(); ++i)
                    ((Widget)items.elementAt(i)).setDirty(true);
                if (focusIndex >= items.size()) {
                    focusIndex = -1;
                }
            }
            break;

            case Canvas.DOWN:
            {
                consume = false;
                // is there a focusable item below the current one?
                for (int j = focusIndex + 1; j < items.size() && items.size() > 0; ++j) {
                    if (((Widget)items.elementAt(j)).isFocusable()) {
                        consume = true;
                        break;
                    }
                }
                int last = -1; // the last focusable item
                int i = 0;
                Enumeration e = items.elements();
                while(e.hasMoreElements()) {
                    Widget bi = (Widget)e.nextElement();
                    if (bi.isFocusable()) {
                        last = i;
                    }
                    ++i;
                }
                // already on or past the last focusable item
                if (focusIndex >= last && focusIndex >= 0) {
                    consume = false;
                    break;
                }

                dirty = true;

                i = focusIndex + 1;
                // try to place on the next focusable item
                for(; i < items.size(); ++i) {
                    w = (Widget)items.elementAt(i);
                    if (w.isFocusable()) {
                        w.setSelected(true);
                        consume = true;
                        break;
                    }
                }

                if (focusIndex != -1 && i < items.size()) {
                    ((Widget)items.elementAt(focusIndex)).setSelected(false);
                }
                if (i < items.size()) {
                    focusIndex = i;
                }
                else {
                    // there is nothing in range below, so scroll down.
                    if (lastVisible < items.size() -1) {
                        ++firstVisible;
                        for(i = firstVisible; i < items.size(); ++i)
                            ((Widget)items.elementAt(i)).setDirty(true);
                    }
                }
                for(i = Math.max(focusIndex, 0); i < items.size(); ++i)
                    ((Widget)items.elementAt(i)).setDirty(true);
            }
            break;

            default:
                break;
        }

        if (consume == false) {
            w = null;
            if (focusIndex >= 0 && focusIndex < items.size()) {
                dirty = true;
            }
        }
        if (keyCode == Display.leftSoftKey || keyCode == Display.rightSoftKey
                || gameAction == Canvas.LEFT
                || gameAction == Canvas.RIGHT) {
            consume = false;
        }
        if (dirty == true) {
            fire();
        }
        return consume;
    }

    // A menu can always receive focus.
    public final boolean isFocusable() {
        return true;
    }

    public void setSelected(boolean b) {
        super.setSelected(b);
        if (b && focusIndex == -1 && items.size() > 0) {
            Widget first = (Widget)items.elementAt(0);
            if (first.isFocusable()) {
                focusIndex = 0;
                first.setSelected(b);
            }
        }
        if (focusIndex >= 0 && focusIndex < items.size()) {
            Widget w = (Widget)items.elementAt(focusIndex);
            w.setSelected(b);
        }
    }

    public void setFixedHeight(int height) {
        if (height < -1) {
            height = -1;
        }
        this.fixedHeight = height;
    }

    public final void addItem(Widget i) {
        items.addElement(i);
        i.setListener(listener);
        i.setParent(this);
        i.setDirty(true);
        this.dirty = true;
        measuredHeight = -1;
    }

    public final Vector getChildren() {
        return items;
    }

    public final void clear() {
        if (focusIndex >= 0 && focusIndex < items.size()) {
            ((Widget)items.elementAt(focusIndex)).setSelected(false);
        }
        items.removeAllElements();
        setDirty(true);
        focusIndex = -1;
        firstVisible = 0;
    }

    // Returns the focused descendant, or this menu if nothing is focused.
    public Widget asWidget() {
        if (focusIndex >= 0 && items.size() >= focusIndex+1) {
            return ((Widget)items.elementAt(focusIndex)).asWidget();
        }
        return this;
    }

    public final void addChild(Widget w) {
        int upto = items.indexOf(w);
        if (upto != focusIndex) {
            if (parent != null) {
                parent.addChild(this);
            }
            if (upto>= -1 && upto < items.size()) {
                if (focusIndex != -1) {
                    ((Widget)items.elementAt(focusIndex))
                        .setSelected(false);
                    ((Widget)items.elementAt(focusIndex)).setDirty(true);
                }
                focusIndex = upto;
                if (focusIndex != -1) {
                    ((Widget)items.elementAt(focusIndex))
                        .setSelected(true);
                    ((Widget)items.elementAt(focusIndex)).setDirty(true);
                }
                if (focusIndex > lastVisible) {
                    lastVisible = focusIndex;
                }
            }
        }
        if (parent != null) {
            parent.addChild(this);
        }
    }

    public final boolean removeChild(Widget w) {
        return Bitmap.containsItem(items, w);
    }
}
