package unnamed;

import java.util.Vector;

/**
 * Breaks the label of a TextProvider into lines that fit a width, at spaces where it can and at
 * line feeds always, measuring through the provider's layoutText.
 */
public final class TextWrapper {

	private TextProvider provider;
	private Vector lines = new Vector();
	public int lineCount;
	public boolean wrapped;

	public TextWrapper(TextProvider provider) {
		this.provider = provider;
	}

	public void wrap(TextFont font, int width) {
		String text = provider.getLabel();
		lines.removeAllElements();
		int start = 0;
		while (start < text.length()) {
			int end = start;
			int space = -1;
			while (end < text.length() && text.charAt(end) != '\n'
					&& (end == start || provider.layoutText(text, font, start, end + 1 - start) <= width)) {
				if (text.charAt(end) == ' ') {
					space = end;
				}
				end++;
			}
			if (end < text.length() && text.charAt(end) != '\n' && text.charAt(end) != ' ' && space > start) {
				end = space;
			}
			lines.addElement(text.substring(start, end));
			start = end < text.length() && (text.charAt(end) == '\n' || text.charAt(end) == ' ') ? end + 1 : end;
		}
		lineCount = lines.size();
		wrapped = true;
	}

	public String getLine(int index) {
		return index < lineCount ? (String) lines.elementAt(index) : "";
	}

	/** Marks the lines stale, so the next user wraps again. */
	public void finish() {
		wrapped = false;
	}
}
