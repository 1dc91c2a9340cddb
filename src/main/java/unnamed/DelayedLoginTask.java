/*
 * Timer task that, when it fires, passes its login screen to showInputPrompt.
 */
package unnamed;

import java.util.TimerTask;

final class DelayedLoginTask extends TimerTask
{
	private final LoginScreen screen;
	
	DelayedLoginTask(LoginScreen screen)
	{
		this.screen = screen;
	}
	
    public final void run()
    {
    	LoginScreen.showInputPrompt(screen);
    }
}
