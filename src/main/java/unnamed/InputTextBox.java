/*
 * Text input created uneditable that accepts whatever keys its superclass accepts, except the fire
 * game action, which it always refuses.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

final class InputTextBox extends TextInput
{
	public InputTextBox(String title, String text, int length)
	{
		super(title, text, length, TextField.UNEDITABLE);
	}
	
	public final boolean accepts(int key)
	{
		// The superclass check runs for every key, fire included.
		boolean editable = super.accepts(key);
		
		switch (Display.getInstance().getGameAction(key))
		{
		case Canvas.FIRE:
			return false;
		}
		
		return editable;
	}
}
