/*
 * Runs a full-screen menu with a header bar (title between two icons), a scrolling list of widgets
 * with one focus index, a stack of overlay components drawn over the list, an optional popup, and
 * a footer showing two soft-key labels. Keys go through handleKey, which tries the topmost
 * overlay, then an open popup, then the soft keys, the focused widget and up/down focus moves.
 * Every state change ends in relayout, which asks the display to repaint, and the display calls
 * paint. Dirty flags on widgets and components decide what paint redraws; paintClipped and
 * paintExcept mark everything overlapping a rectangle dirty so an uncovered area is redrawn.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;


public class MenuScreen extends Component implements ChildHost {

   public Label title = new Label("");
   public ContainerPanel header = new ContainerPanel(3);
   public ContainerPanel footer = new ContainerPanel(2);
   /**
    * Overlay stack, separate from the list widgets in children; the last element is the topmost
    * one and receives every key while the stack is non-empty.
    */
   protected Vector items;
   /**
    * Set on each paint call and reused by the measure calls made outside paint.
    */
   public Graphics graphics;
   /**
    * Action menu; when open, paint places it at x 29 with its bottom edge on the footer.
    */
   public Component popup;
   public Label leftSoftKey = new Label("");
   public Label rightSoftKey = new Label("");
   /**
    * True only while onKeyRepeat replays a key.
    */
   public boolean keyRepeating = false;
   /**
    * Most recently added first, with no duplicates; setDirty empties it.
    */
   private Vector recentItems;
   private boolean enabled;
   /**
    * Forces paint to redraw the list even while an overlay or the popup is showing.
    */
   boolean dirty;
   private Display display;
   /**
    * Together with relayoutPending, keeps relayout from painting re-entrantly: a nested call only
    * flags that another pass is wanted.
    */
   boolean relayoutBusy;
   private boolean relayoutPending;

   public void onEnter() {
   }

   public void onExit() {
   }

   /**
    * Builds the header from three slots (left icon, title row, right icon) and the footer from two
    * soft-key halves, themes all bars, sizes the view to the display and stores this screen in the
    * static root field.
    */
   public MenuScreen() {
      super("Screen");
      this.recentItems = new Vector(10);
      this.enabled = true;
      this.dirty = false;
      this.display = null;
      this.relayoutBusy = false;
      this.relayoutPending = false;
      this.leftSoftKey.setFixed(true);
      this.rightSoftKey.setFixed(true);
      this.title.setFixed(true);
      Display instance = Display.getInstance();
      // Both header icons start as the display's header bitmap; setLeftHeader and setRightHeader
      // replace them later.
      Bitmap leftIcon = instance.header;
      Bitmap rightIcon = instance.header;
      // The icon's height is used as the height of the title row.
      int iconHeight = instance.header.image.getHeight();
      RowLayout titleRow;
      (titleRow = new RowLayout(1, iconHeight)).addItem(this.title, 0, iconHeight, 0);
      Label leftIconLabel;
      (leftIconLabel = new Label(leftIcon)).extraHeight = 4;
      Label rightIconLabel;
      (rightIconLabel = new Label(rightIcon)).extraHeight = 4;
      this.header.add(leftIconLabel, 0, leftIcon.image.getWidth(), 0);
      this.header.add(titleRow, 1, 100, 1);
      this.header.add(rightIconLabel, 2, rightIcon.image.getWidth(), 0);
      this.header.setBackgroundColor(Theme.barBackground);
      this.title.setBackgroundColor(Theme.barBackground);
      this.title.setTextColor(Theme.barText);
      this.title.font = Theme.titleFont;
      this.title.anchor = 1;
      this.header.setParent(this);
      this.children = new Vector();
      this.items = new Vector();
      this.display = instance;
      // Focus -1 means no list widget is focused; handleKey and paint test focus >= 0 before
      // indexing.
      this.focus = -1;
      this.width = instance.getWidth();
      this.viewHeight = instance.getHeight();
      this.footer.opaque = false;
      this.footer.setFixed(false);
      // On pointer devices the soft-key labels get extra padding.
      if(Display.getInstance().hasPointerMotionEvents()) {
         this.leftSoftKey.setPadding(0, 5);
         this.rightSoftKey.setPadding(0, 5);
      }

      this.footer.add(this.leftSoftKey, 0, 50, 1);
      this.footer.add(this.rightSoftKey, 1, 50, 1);
      this.leftSoftKey.setParent(this);
      this.rightSoftKey.setParent(this);
      this.leftSoftKey.setBackgroundColor(Theme.barBackground);
      this.leftSoftKey.setTextColor(Theme.barText);
      this.leftSoftKey.font = Theme.titleFont;
      this.leftSoftKey.anchor = 4;
      this.rightSoftKey.setBackgroundColor(Theme.barBackground);
      this.rightSoftKey.setTextColor(Theme.barText);
      this.rightSoftKey.font = Theme.titleFont;
      this.rightSoftKey.anchor = 8;
      MenuScreen.root = this;
   }

   /**
    * Appends the widget to the list, makes this screen its parent and listener, and returns its
    * index, e.g. 3 when the list held three widgets before.
    */
   public final int addItem(Widget widget) {
      this.getChildren().addElement(widget);
      widget.setParent(this);
      widget.setListener(this);
      widget.setDirty(true);
      this.relayout();
      return this.getChildren().size() - 1;
   }

   /**
    * Pushes the component onto the overlay stack, so it becomes the key target and is drawn over
    * the list.
    */
   public final void addChild(Component component) {
      this.items.addElement(component);
      component.setDirty(true);
      component.setParent(this);
      this.dirty = true;
      this.relayout();
   }

   /**
    * Deactivates and unlinks the component, then marks every list widget, overlay and popup under
    * its former rectangle dirty so the uncovered area is redrawn. An absent or null component is
    * ignored, but relayout still runs.
    */
   public final void removeChild(Component component) {
      if(component != null && this.items.contains(component)) {
         this.dirty = true;
         component.setActive(false);
         component.listener = null;
         this.items.removeElement(component);
         this.paintClipped(new int[]{component.left, component.top, component.left + component.getWidth(), component.top + component.measure(this.graphics)});
      }

      this.relayout();
   }

   public final boolean hasChild(Component component) {
      return this.items.contains(component);
   }

   /**
    * Widgets from the index onward move up one slot, so each is marked for redraw. A focus at or
    * past the index moves back one, e.g. focus 4 becomes 3 after removing index 2, and focus 2
    * becomes 1. The visible window is then pulled back inside the shorter list.
    */
   public final Widget removeItem(int index) {
      Widget removed = super.removeItem(index);

      for(int i = index; i < this.getChildren().size(); ++i) {
         ((Widget)this.getChildren().elementAt(i)).setDirty(true);
      }

      if(this.focus >= index) {
         --this.focus;
      }

      if(this.firstVisible > this.getChildren().size() - 1) {
         this.firstVisible = 0;
      }

      if(this.lastVisible > this.getChildren().size() - 1) {
         this.lastVisible = this.getChildren().size() - 1;
      }

      this.relayout();
      return removed;
   }

   /**
    * Restarts the visible window at the first widget before repainting.
    */
   public final void reset() {
      super.reset();
      this.firstVisible = 0;
      this.lastVisible = 0;
      this.relayout();
   }

   public final void setPopup(Component component) {
      this.popup = component;
      if(this.popup != null) {
         this.popup.setParent(this);
      }

   }

   public final Component getPopup() {
      return this.popup;
   }

   public static void preload() {
   }

   public static void unload() {
   }

   /**
    * Returns whether the key was consumed; any exception thrown while handling ends the method
    * with the value reached so far.
    */
   public boolean handleKey(int key) {
      boolean handled = false;

      try {
         // The topmost overlay takes every key while one exists.
         if(this.items.size() > 0) {
            this.dispatchKey((Component)this.items.elementAt(this.items.size() - 1), key);
            handled = true;
            this.dirty = true;
            return handled;
         }

         if(this.popup != null && this.popup.open) {
            this.dispatchKey(this.popup, key);
            handled = true;
            this.dirty = true;
            return handled;
         }

         // Soft-left with a popup: a single entry is selected directly; two entries are selected
         // directly (the first) only when the focused widget has no submenu, otherwise the popup
         // opens. E.g. count 2 with a submenu skips the first branch and opens the popup via count
         // > 1.
         if(key == Display.SOFT_LEFT) {
            if(this.popup != null) {
               int count = this.popup.getChildren().size();
               Component submenu = null;
               Widget selected = null;
               if(this.focus >= 0 && this.focus < this.children.size()) {
                  selected = ((Widget)this.getChildren().elementAt(this.focus)).asWidget();
               }

               if(selected != null) {
                  submenu = selected.getScrollBar();
               } else if(this.focus >= 0 && this.focus < this.children.size()) {
                  submenu = ((Widget)this.getChildren().elementAt(this.focus)).getScrollBar();
               }

               if(count == 2 && submenu == null) {
                  this.onChildSelected(this.popup, (Widget)this.popup.getChildren().elementAt(0));
               } else if(count > 1) {
                  this.popup.setActive(true);
                  this.relayout();
               } else if(count == 1) {
                  this.onChildSelected(this.popup, (Widget)this.popup.getChildren().elementAt(0));
               }
            }

            handled = true;
         } else if(key == Display.SOFT_RIGHT) {
            if(this.focus >= 0 && this.focus < this.children.size()) {
               Widget selected = ((Widget)this.getChildren().elementAt(this.focus)).asWidget();
               Component submenu;
               if(selected != null) {
                  submenu = selected.getScrollBar();
               } else {
                  submenu = ((Widget)this.getChildren().elementAt(this.focus)).getScrollBar();
               }

               if(this.focus >= 0 && submenu != null) {
                  // A submenu with no width gets the screen width minus its left margin on both
                  // sides, e.g. 240 - 2*10 = 220.
                  if(submenu.getWidth() == 0) {
                     submenu.width = Display.getInstance().getWidth() - (submenu.left << 1);
                  }

                  if(submenu.getChildren().size() > 1) {
                     this.addChild(submenu);
                  } else if(submenu.getChildren().size() == 1) {
                     this.onChildSelected(submenu, (Widget)submenu.getChildren().elementAt(0));
                  }
               } else if(this.popup != null && this.popup.getChildren().size() == 2) {
                  this.onChildSelected(this.popup, (Widget)this.popup.getChildren().elementAt(1));
               }
            } else if(this.popup != null) {
               int count = this.popup.getChildren().size();
               if(count == 2) {
                  this.onChildSelected(this.popup, (Widget)this.popup.getChildren().elementAt(1));
               }
            }
         }

         // The focused widget's answer replaces handled here, including after a soft key, and
         // decides whether focus moves below.
         if(this.focus >= 0) {
            handled = ((Widget)this.getChildren().elementAt(this.focus)).accepts(key);
         }

         int gameAction = this.display.getGameAction(key);
         if(!handled) {
            int target;
            switch(gameAction) {
            // Moving up from focus 0 does nothing; with no focus the search starts at index 0. If
            // the found index is not focusable, the list scrolls back to the top and the formerly
            // visible widgets are marked for redraw.
            case Canvas.UP:
               if(this.focus != 0) {
                  target = 0;
                  if(this.focus >= 0) {
                     target = this.focus - 1;
                  }

                  if((target = this.findFocusable(target, false)) >= 0 && target < this.getChildren().size()) {
                     if(((Widget)this.getChildren().elementAt(target)).isFocusable()) {
                        if(this.focus >= 0) {
                           ((Widget)this.getChildren().elementAt(this.focus)).setSelected(false);
                        }

                        this.focus = target;
                        ((Widget)this.getChildren().elementAt(this.focus)).setSelected(true);
                     } else {
                        this.firstVisible = 0;

                        for(int i = 0; i <= this.lastVisible; ++i) {
                           ((Widget)this.getChildren().elementAt(i)).setDirty(true);
                        }
                     }
                  }

                  this.relayout();
               }
               break;
            case Canvas.DOWN:
               // On an empty list size - 1 is -1, which equals the unfocused -1, so nothing
               // happens.
               if(this.focus != this.getChildren().size() - 1) {
                  target = 0;
                  if(this.focus >= 0) {
                     target = this.focus + 1;
                  }

                  if((target = this.findFocusable(target, true)) >= 0 && target < this.getChildren().size()) {
                     if(((Widget)this.getChildren().elementAt(target)).isFocusable()) {
                        if(this.focus >= 0) {
                           ((Widget)this.getChildren().elementAt(this.focus)).setSelected(false);
                        }

                        this.focus = target;
                        ((Widget)this.getChildren().elementAt(this.focus)).setSelected(true);
                     } else if(this.lastVisible < this.getChildren().size() - 1) {
                        // No focusable widget below, so the window scrolls instead: the height of
                        // everything after lastVisible is summed, and firstVisible advances until
                        // the removed heights cover it. E.g. 30 px below and rows of 20: remaining
                        // goes 30, 10, -10, so firstVisible advances by 2.
                        int remaining = 0;

                        for(int i = this.lastVisible + 1; i < this.getChildren().size(); ++i) {
                           remaining += ((Widget)this.getChildren().elementAt(i)).measure(this.graphics);
                        }

                        do {
                           remaining -= ((Widget)this.getChildren().elementAt(this.firstVisible)).measure(this.graphics);
                           ++this.firstVisible;
                        } while(remaining > 0);

                        for(int i = this.firstVisible; i < this.getChildren().size(); ++i) {
                           ((Widget)this.getChildren().elementAt(i)).setDirty(true);
                        }
                     }
                  }

                  this.relayout();
               }
               break;
            default:
               break;
            }
         }

         // Fire hands the focused widget's asWidget result to onItemSelected; it counts as handled
         // even if that result is null.
         if(gameAction == Canvas.FIRE && this.focus >= 0) {
            Widget selected;
            if((selected = ((Widget)this.getChildren().elementAt(this.focus)).asWidget()) != null) {
               this.onItemSelected(selected);
            }

            handled = true;
         }
      } catch (Exception e) {
      }

      return handled;
   }

   /**
    * Handles a key for an overlay or popup. Every key except a soft-right whose game action is not
    * fire goes to the menu's target lookup; that soft-right closes the menu instead.
    */
   final void dispatchKey(Component menu, int key) {
      Object[] snapshot = new Object[this.items.size()];
      this.items.copyInto(snapshot);
      boolean selecting = key == Display.SOFT_LEFT || this.display.getGameAction(key) == Canvas.FIRE || key != Display.SOFT_RIGHT;
      if(selecting) {
         int gameAction = this.display.getGameAction(key);
         Widget chosen;
         if((chosen = menu.findKeyTarget(key, gameAction)) != null) {
            // A chosen entry with no submenu ends the menu when autoClose is set: it is
            // deactivated, the list rows it covered are marked dirty, and the popup is closed too.
            if(chosen.getScrollBar() == null) {
               if(menu.autoClose) {
                  menu.setActive(false);
                  int menuTop = menu.top;
                  // y runs from the header's bottom through each row's bottom; a row is redrawn
                  // once its bottom reaches the menu's top. E.g. header 20, rows 30, menu top 70:
                  // bottoms 50 (kept) then 80 (redrawn).
                  int y = this.header.measure(this.graphics);

                  for(int i = this.firstVisible; i < this.getChildren().size(); ++i) {
                     Widget widget = (Widget)this.getChildren().elementAt(i);
                     if((y += widget.measure(this.graphics)) >= menuTop) {
                        widget.setDirty(true);
                     }
                  }

                  if(this.popup != null) {
                     this.popup.setActive(false);
                     this.popup.listener = null;
                  }
               }

               this.relayout();
            }

            // Only soft-left or fire report the selection; other keys found a target but only
            // close or refresh the menu.
            if(key == Display.SOFT_LEFT || gameAction == Canvas.FIRE) {
               this.onChildSelected(menu, chosen);
            }

            if(chosen.getScrollBar() == null) {
               if(menu.autoClose) {
                  this.removeChild(menu);
               }

               this.relayout();
            }
         }
      } else {
         // Dismiss path: the area under the menu is marked for redraw and its anchor item loses
         // its listener before the menu leaves the stack.
         menu.setActive(false);
         if(menu != null) {
            int left = menu.left;
            int top = menu.top;
            int right = left + menu.getWidth();
            int bottom = top + menu.measure(this.graphics);
            this.paintClipped(new int[]{left, top, right, bottom});
         }

         if(menu.anchorItem != null) {
            menu.anchorItem.listener = null;
         }

         this.removeChild(menu);
         this.relayout();
      }
   }

   /**
    * Repaints through the display, repeating while nested calls requested another pass during
    * painting. A failed paint drops any pending request, so it does not loop; the result is always
    * true.
    */
   public final boolean relayout() {
      while(true) {
         // A nested call only asks the running pass to repeat.
         if(this.relayoutBusy) {
            this.relayoutPending = true;
            return true;
         }

         try {
            this.relayoutBusy = true;
            this.display.paint(this);
         } catch (Exception e) {
            this.relayoutPending = false;
         } finally {
            this.relayoutBusy = false;
         }

         if(!this.relayoutPending) {
            break;
         }

         this.relayoutPending = false;
      }

      return true;
   }

   /**
    * Draws the header, list, popup, overlays, separator and soft-key footer in that order, each
    * only when dirty or changed, and returns whether anything was drawn.
    */
   public boolean paint(Graphics g) {
      this.painted = false;
      this.graphics = g;
      this.viewHeight = Display.getInstance().getHeight();
      int footerHeight = this.footer != null ? this.footer.measure(g) : 0;
      int screenHeight = this.display.getHeight();
      int screenWidth = this.display.getWidth();
      int bottom = screenHeight - footerHeight;
      int headerHeight = this.header != null ? this.header.measure(g) : 0;
      TextFont savedFont = g.font;
      if(this.header != null && this.header.isDirty()) {
         this.header.render(g, screenWidth, headerHeight);
         this.painted = true;
      }

      // Everything up to the separator is clipped to the band between header and footer, with the
      // origin at the header's bottom.
      g.setClip(0, headerHeight, screenWidth, bottom - headerHeight);
      g.setOrigin(0, headerHeight);
      boolean overlay = this.popup != null && this.popup.open || this.items.size() > 0;
      if(!overlay || this.dirty) {
         this.dirty = false;
         int renderHeight;
         // Pointer devices render the list with a very tall limit so off-screen rows are laid out
         // for dragging; key devices render only the visible band.
         if(Display.getInstance().hasPointerMotionEvents()) {
            renderHeight = 10000;
         } else {
            renderHeight = bottom - headerHeight;
         }

         this.render(g, screenWidth, renderHeight);
         this.removeRecent(this);
         // When the last widget is in the window, the space below it is filled with the background
         // colour or a tiled image.
         if(this.lastVisible == this.getChildren().size() - 1) {
            // Fill the area below the last item.
            g.setColor(this.defaultBackground >= 0?this.defaultBackground:Theme.defaultBackground);
            int areaHeight = bottom - headerHeight;
            int usedHeight = 0;

            for(int i = this.firstVisible; i <= this.lastVisible; ++i) {
               usedHeight += ((Widget)this.getChildren().elementAt(i)).measure(g);
            }

            // Moves the origin to just under the last visible row, using the summed heights of the
            // rows in the window.
            g.setOrigin(-g.graphics.getTranslateX(), headerHeight + usedHeight - g.graphics.getTranslateY());
            int restHeight = areaHeight - usedHeight;
            int fillWidth = screenWidth;
            if(this.scrollable) {
               // A scrollable list leaves 8 px on the right uncovered by the fill.
               fillWidth = screenWidth - 8;
            }

            if(this.backgroundImage != null) {
               this.paintTiled(g, this.backgroundImage, 1, usedHeight - 1, fillWidth, restHeight, 1, 1);
            } else {
               g.fillRect(1, 1, fillWidth, restHeight);
            }

            // The fill may have covered the popup and overlays, so they are marked to be drawn
            // again below.
            if(this.popup != null) {
               this.popup.setDirty(true);
            }

            Enumeration components = this.items.elements();

            while(components.hasMoreElements()) {
               ((Component)components.nextElement()).setDirty(true);
            }

            this.painted = true;
         }
      }

      if(this.popup != null && this.popup.open && this.popup.isDirty()) {
         this.popup.setDirty(true);
         // The popup's height is capped at half the space above the footer, e.g. bottom 300 and a
         // 200 px popup gives 150, and it sits with its bottom edge on the footer.
         int half = bottom / 2;
         g.setOrigin(-g.graphics.getTranslateX(), -g.graphics.getTranslateY());
         g.setClip(0, headerHeight, screenWidth, bottom - headerHeight);
         int popupHeight;
         if((popupHeight = this.popup.measure(g)) > half) {
            popupHeight = half;
         }

         g.setOrigin(29, bottom - popupHeight);
         this.popup.left = 29;
         this.popup.top = bottom - popupHeight;
         this.popup.render(g, screenWidth - 29, bottom - half);
         this.painted = true;
      }

      boolean hasItems = false;
      Enumeration components = this.items.elements();

      // Each overlay is kept below the header, drawn at its own corner with the height left above
      // the footer, and activated once drawn.
      while(components.hasMoreElements()) {
         hasItems = true;
         this.painted = true;
         int translateX = g.graphics.getTranslateX();
         int translateY = g.graphics.getTranslateY();
         Component component = (Component)components.nextElement();
         g.setOrigin(-translateX, -translateY);
         if(component.top < headerHeight) {
            component.top = headerHeight;
         }

         int available = this.display.getHeight() - footerHeight - component.top;
         g.setClip(0, headerHeight, screenWidth, bottom - headerHeight);
         g.setOrigin(component.left, component.top);
         if(component.isDirty()) {
            component.setDirty(true);
            component.render(g, component.width, available);
            component.setActive(true);
         }
      }

      // A separator rule is drawn at the footer's top edge before the origin moves into the
      // footer.
      g.setOrigin(-g.graphics.getTranslateX(), headerHeight - g.graphics.getTranslateY());
      g.setClip(0, 0, this.display.getWidth(), this.display.getHeight());
      g.setColor(Theme.separatorColor);
      g.drawRule(0, screenWidth - 1, bottom - headerHeight);
      g.setOrigin(0 - g.graphics.getTranslateX(), bottom + 1 - g.graphics.getTranslateY());
      String leftText = "";
      // Without overlays or an open popup, the left key shows the focused widget's submenu: the
      // text of a single Label entry, otherwise the select label. With overlays, the topmost
      // overlay's label is used, and an open popup's label overrides it.
      if(!hasItems && (this.popup == null || !this.popup.open)) {
         if(this.focus >= 0) {
            Widget selected;
            Component submenu;
            if((selected = ((Widget)this.getChildren().elementAt(this.focus)).asWidget()) != null) {
               submenu = selected.getScrollBar();
            } else {
               submenu = ((Widget)this.getChildren().elementAt(this.focus)).getScrollBar();
            }

            if(submenu != null) {
               if(submenu.getChildren().size() == 1) {
                  Widget only;
                  if((only = (Widget)submenu.getChildren().elementAt(0)) instanceof Label) {
                     leftText = ((Label)only).text;
                  } else {
                     leftText = Theme.selectLabel;
                  }
               } else {
                  leftText = Theme.selectLabel;
               }
            }
         }
      } else {
         if(hasItems) {
            leftText = ((Component)this.items.elementAt(this.items.size() - 1)).leftLabel;
         }

         if(this.popup != null && this.popup.open) {
            leftText = this.popup.leftLabel;
         }
      }

      String rightText = "";
      // A closed popup shows on the right: its only entry's text; with two entries and an empty
      // left key, entry 0 on the right and entry 1 on the left; otherwise the actions label.
      if(this.popup != null && !this.popup.open && !hasItems) {
         if(this.popup.getChildren().size() == 1) {
            rightText = ((Label)this.popup.getChildren().elementAt(0)).text;
         } else if(this.popup.getChildren().size() == 2 && leftText.length() == 0) {
            rightText = ((Label)this.popup.getChildren().elementAt(0)).text;
            leftText = ((Label)this.popup.getChildren().elementAt(1)).text;
         } else {
            rightText = Theme.actionsLabel;
         }
      } else if(this.popup != null && this.popup.open || hasItems) {
         if(hasItems) {
            rightText = ((Component)this.items.elementAt(this.items.size() - 1)).rightLabel;
         }

         if(this.popup != null && this.popup.open) {
            rightText = this.popup.rightLabel;
         }
      }

      // Labels are replaced only when their text changed, which counts as drawing.
      if(rightText.compareTo(this.rightSoftKey.text) != 0) {
         this.rightSoftKey.setText(rightText);
         this.painted = true;
      }

      if(leftText.compareTo(this.leftSoftKey.text) != 0) {
         this.leftSoftKey.setText(leftText);
         this.painted = true;
      }

      // A redrawn footer gets a divider line at the screen's middle between the two soft keys.
      if(this.footer.isDirty()) {
         this.footer.render(g, screenWidth, this.footer.measure(g));
         g.setColor(Theme.dividerColor);
         g.drawLine(screenWidth / 2, 0, screenWidth / 2, footerHeight);
      }

      this.addRecent(this.leftSoftKey);
      this.addRecent(this.rightSoftKey);
      g.setFont(savedFont);
      return this.painted;
   }

   /**
    * When the view is taller than the given height, either the top is pinned so the content's
    * bottom meets the view's bottom and the view height is returned, or the top is taken from the
    * clip and the view becomes scrollable.
    */
   protected final int adjustHeight(Graphics g, int height) {
      if(this.viewHeight > height) {
         int top = this.top;
         int clipY = g.graphics.getClipY();
         int translateY = g.graphics.getTranslateY();
         if(top - clipY - translateY > this.viewHeight - height) {
            this.top = this.viewHeight - height;
            g.setOrigin(0, height - this.viewHeight);
            height = this.viewHeight;
         } else {
            this.top = translateY + clipY;
            this.viewHeight = g.graphics.getClipHeight();
            g.setOrigin(0, this.top - g.graphics.getTranslateY());
            this.scrollable = true;
         }
      }

      if(Display.getInstance().hasPointerMotionEvents()) {
         int headerHeight = this.header.measure(g);
         int footerHeight = this.footer.measure(g);
         // On pointer devices scrolling depends only on whether the content exceeds the visible
         // band, e.g. screen 320, header 20, footer 30 gives 269, so a 400 px view scrolls.
         this.scrollable = Display.getInstance().getHeight() - headerHeight - footerHeight - 1 < this.viewHeight;
      }

      return height;
   }

   /**
    * On pointer devices the base clamp gets the visible band's height in place of the passed
    * value.
    */
   protected final int clampScroll(int value, int limit) {
      if(!Display.getInstance().hasPointerMotionEvents()) {
         return super.clampScroll(value, limit);
      } else {
         Graphics g = this.graphics;
         int headerHeight = this.header.measure(g);
         int footerHeight = this.footer.measure(g);
         return super.clampScroll(Display.getInstance().getHeight() - headerHeight - footerHeight - 1, limit);
      }
   }

   protected final int computeScrollOffset(Graphics g, int position, int size) {
      if(Display.getInstance().hasPointerMotionEvents()) {
         int headerHeight = this.header.measure(g);
         int footerHeight = this.footer.measure(g);
         int visible = Display.getInstance().getHeight() - headerHeight - footerHeight - 1;
         // At the bottom scroll limit the result is visible minus size; otherwise it is
         // proportional, e.g. offset -100, visible 200, view 400 gives 50.
         return this.scrollOffset == visible - this.viewHeight?visible - size:-this.scrollOffset * visible / this.viewHeight;
      } else {
         return super.computeScrollOffset(g, position, size);
      }
   }

   protected final boolean isBelow(int first, int second) {
      return second > first;
   }

   protected final boolean isEqual(int first, int second) {
      return second == first;
   }

   /**
    * Left empty; paint fills the area under the last row itself.
    */
   protected final void paintBackground(Graphics g, int width, int height) {
   }

   public final String getTitle() {
      return this.title.text;
   }

   public final void setTitle(String text) {
      this.title.setText(text);
   }

   /**
    * On a resize the window restarts at the first widget, every widget is re-measured and redrawn,
    * and each overlay is shifted up or left to fit. E.g. top 200, height 100, limit 250: the edge
    * at 300 moves the top to 150.
    */
   public void onChanged(int width, int height) {
      int limit = height - this.header.measure(this.graphics);
      this.firstVisible = 0;
      Enumeration widgets = this.getChildren().elements();

      while(widgets.hasMoreElements()) {
         Widget widget;
         (widget = (Widget)widgets.nextElement()).measure(this.graphics);
         widget.setDirty(true);
      }

      Enumeration components = this.items.elements();

      while(components.hasMoreElements()) {
         Component component = (Component)components.nextElement();
         int edge;
         if((edge = component.top + component.measure(this.graphics)) > limit) {
            component.top -= edge - limit;
         }

         if((edge = component.left + component.getWidth()) > width) {
            component.left -= edge - width;
         }

         if(component.left < width || component.top < limit) {
            component.setDirty(true);
         }
      }

      this.header.setDirty(true);
      this.footer.setDirty(true);
   }

   /**
    * Hook called when an entry of an overlay or the popup is chosen; empty here.
    */
   public void onChildSelected(Component menu, Widget widget) {
   }

   /**
    * Hook called with the focused widget on fire; empty here.
    */
   public void onItemSelected(Widget widget) {
   }

   public final Graphics getGraphics() {
      return this.graphics;
   }

   public final synchronized boolean isKeyRepeating() {
      return this.keyRepeating;
   }

   public final void setKeyRepeating(boolean repeating) {
      this.keyRepeating = repeating;
   }

   /**
    * Marks every list row, overlay and open popup that overlaps the rectangle {left, top, right,
    * bottom}; the rows are stacked from the header's bottom.
    */
   private void paintClipped(int[] region) {
      int y = this.header.measure(this.graphics);

      for(int i = this.firstVisible; i < this.getChildren().size(); ++i) {
         y = this.paintItem((Widget)this.getChildren().elementAt(i), region, y);
      }

      Enumeration components = this.items.elements();

      while(components.hasMoreElements()) {
         this.paintComponent((Component)components.nextElement(), region);
      }

      if(this.popup != null && this.popup.open) {
         this.paintComponent(this.popup, region);
      }

   }

   /**
    * Treats the row as full width from y to its measured bottom and returns that bottom as the
    * next row's y.
    */
   private int paintItem(Widget widget, int[] region, int y) {
      int width = this.width;
      int bottom = y + widget.measure(this.graphics);
      if(intersects(region, new int[]{0, y, width, bottom})) {
         widget.setDirty(true);
      }

      return bottom;
   }

   /**
    * Rectangles are {left, top, right, bottom} with inclusive edges, so rectangles that only touch
    * count, e.g. {0,0,10,10} and {10,0,20,10}.
    */
   private static boolean intersects(int[] first, int[] second) {
      int left1 = first[0];
      int top1 = first[1];
      int right1 = first[2];
      int bottom1 = first[3];
      int left2 = second[0];
      int top2 = second[1];
      int right2 = second[2];
      int bottom2 = second[3];
      return right2 >= left1 && right1 >= left2 && bottom2 >= top1 && bottom1 >= top2;
   }

   /**
    * Like paintClipped but skips the given component. The clip is widened to the full screen while
    * measuring and restored afterwards.
    */
   public final void paintExcept(Component except, int[] region) {
      Graphics g = this.graphics;
      int clipWidth = g.graphics.getClipWidth();
      int clipHeight = g.graphics.getClipHeight();
      int clipX = g.graphics.getClipX();
      int clipY = g.graphics.getClipY();
      g.setClip(0, 0, Display.getInstance().getWidth(), Display.getInstance().getHeight());
      int y = this.header.measure(g);

      for(int i = this.firstVisible; i < this.children.size(); ++i) {
         y = this.paintItem((Widget)this.getChildren().elementAt(i), region, y);
      }

      if(this.popup != null && this.popup != except && this.popup.open) {
         this.paintComponent(this.popup, region);
      }

      Enumeration components = this.items.elements();

      while(components.hasMoreElements()) {
         Component component;
         if((component = (Component)components.nextElement()) != except) {
            this.paintComponent(component, region);
         }
      }

      g.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   private void paintComponent(Component component, int[] region) {
      int left;
      int right = (left = component.left) + component.getWidth();
      int top;
      int bottom = (top = component.top) + component.measure(this.graphics);
      if(intersects(region, new int[]{left, top, right, bottom})) {
         component.setDirty(true);
      }

   }

   /**
    * Also passes the value to every overlay and the popup. Header and footer are always marked
    * dirty, whatever the value, and the recent list is emptied.
    */
   public final void setDirty(boolean value) {
      super.setDirty(value);
      Enumeration components = this.items.elements();

      while(components.hasMoreElements()) {
         ((Widget)components.nextElement()).setDirty(value);
      }

      if(this.popup != null) {
         this.popup.setDirty(value);
      }

      this.header.setDirty(true);
      this.footer.setDirty(true);
      this.recentItems.removeAllElements();
      this.dirty = true;
   }

   /**
    * lastVisible only grows here; removeItem and reset are what pull it back.
    */
   public final void setLastIndex(int index) {
      super.setLastIndex(index);
      if(index > this.lastVisible) {
         this.lastVisible = index;
      }

   }

   /**
    * Up and down repeats replay the key five times, so the focus jumps by up to five rows, then
    * repaint once.
    */
   public final void onKeyRepeat(int key) {
      switch(Display.getInstance().getGameAction(key)) {
      case Canvas.UP:
      case Canvas.DOWN:
         this.keyRepeating = true;

         for(int i = 0; i < 5; ++i) {
            this.handleKey(key);
         }

         this.keyRepeating = false;
         this.relayout();
         break;
      default:
         break;
      }

   }

   /**
    * Moves the widget to the front, so it appears only once.
    */
   public final void addRecent(Widget widget) {
      this.removeRecent(widget);
      this.recentItems.insertElementAt(widget, 0);
   }

   public final void removeRecent(Widget widget) {
      this.recentItems.removeElement(widget);
   }

   public final Vector getRecent() {
      return this.recentItems;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   public static MenuScreen getInstance() {
      return null;
   }

   /**
    * Slot 2 is the right icon label and slot 0 the left one, as built in the constructor.
    */
   public final void setRightHeader(Bitmap bitmap) {
      ((Label)this.header.children[2]).setIcon(bitmap);
   }

   public final void setLeftHeader(Bitmap image) {
      ((Label)this.header.children[0]).setIcon(image);
   }

   /**
    * Sums the rows' heights, each measured with the clip height still left and the origin advanced
    * past the previous row. Origin and clip are then restored. The result is at least the clip
    * height, e.g. clip 200 with rows 50 and 60 gives 200, and rows 150 and 100 give 250.
    */
   public final int measure(Graphics g) {
      int clipY = g.graphics.getClipY();
      int clipX = g.graphics.getClipX();
      int clipH = g.graphics.getClipHeight();
      int clipW = g.graphics.getClipWidth();
      int translateX = g.graphics.getTranslateX();
      int translateY = g.graphics.getTranslateY();
      int i = clipH;
      this.viewHeight = 0;
      Enumeration children = this.children.elements();
      while (children.hasMoreElements()) {
         Widget widget = (Widget)children.nextElement();
         g.setClip(0, 0, 0, i);
         int measure = widget.measure(g);
         g.setOrigin(0, measure);
         i -= measure;
         this.viewHeight += measure;
      }
      g.setOrigin(translateX - g.graphics.getTranslateX(), translateY - g.graphics.getTranslateY());
      g.setClip(clipX, clipY, clipW, clipH);
      if (this.viewHeight < clipH) {
         this.viewHeight = clipH;
      }
      return this.viewHeight;
   }

   public void onSizeChanged(int width, int height) {
      this.dirty = true;
      this.setDirty(true);
   }

   /**
    * Scrolling goes to the open popup, else the topmost overlay, else the list. The list's offset
    * is kept between visible - viewHeight and 0, e.g. visible 269, view 400, offset -150 becomes
    * -131.
    */
   protected final void scroll(int delta) {
      if(this.popup != null && this.popup.open) {
         this.popup.scroll(delta);
      } else if(this.items.size() > 0) {
         ((Component)this.items.elementAt(this.items.size() - 1)).scroll(delta);
      } else {
         this.scrollOffset += delta;
         if(this.scrollOffset > 0) {
            this.scrollOffset = 0;
         }

         Graphics g = this.graphics;
         int headerHeight = this.header.measure(g);
         int footerHeight = this.footer.measure(g);
         int visible = Display.getInstance().getHeight() - headerHeight - footerHeight - 1;
         if(this.viewHeight <= visible) {
            this.scrollOffset = 0;
         } else if(this.viewHeight + this.scrollOffset <= visible) {
            this.scrollOffset = visible - this.viewHeight;
         }

      }
   }

}
