package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;

/** The native text box that edits the value of a TextInput. */
public final class TextBoxScreen {

	public TextBox textBox;

	public TextBoxScreen(String title, String text, int maxLength, int flags) {
		textBox = new TextBox(title, text, maxLength, flags);
	}

	public void addCommand(Command command) {
		textBox.addCommand(command);
	}

	public void setCommandListener(CommandListener listener) {
		textBox.setCommandListener(listener);
	}
}
