/*
 * Contract for widgets that hold child widgets: add, remove and list them.
 */
package unnamed;

import java.util.Vector;

public abstract interface ChildHost{
    public abstract void addChild(Widget widget);

    public abstract boolean removeChild(Widget widget);

    public abstract Vector getChildren();

}
