/*
 * Implementers lay out text in a box and supply a label.
 */
package unnamed;

public interface TextProvider
{
	public int layoutText(String text, TextFont font, int width, int height);
	public String getLabel();
}
