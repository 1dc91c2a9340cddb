/*
 * Builds a text item whose two colours are parsed from strings by ScreenManager.parseColor, with
 * the default style and highlight 0xff0000.
 */
package unnamed;

public final class ColoredItem extends TextItem {
 
    public ColoredItem(String text, String color1, String color2) {
        super(text);
        this.setColors(ScreenManager.parseColor(color1), ScreenManager.parseColor(color2));
       this.style = Styles.defaultStyle;
        highlightColor= 0xff0000;
    }
    
}
