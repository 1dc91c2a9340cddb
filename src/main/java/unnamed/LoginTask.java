/*
 * Worker started by MainScreen.refreshData. It syncs the session with the server, then, holding
 * the display lock, rebuilds the main screen, restores focus to the visitors or connect tab and
 * answers the result. Error and update results are stored in screen.status, which
 * MainScreen.handleKey reads to limit which keys work while the alert is shown.
 */
package unnamed;

final class LoginTask implements Runnable {

	private final MainScreen screen;
	LoginTask(MainScreen screen) {
		this.screen = screen;
	}
	public final void run()
    {
		String resp = Session.getInstance().syncWithServer();
		// the screen is changed under the lock that painting and keys hold
		synchronized (Display.getLock()) {
					// reset screen
					MainScreen.populate(screen);
                    if(screen.isActiveItem(screen.visitorsTab)) {
                        screen.setActiveItem(screen.visitorsTab);
						screen.visitorsTab.setActiveItem(screen.visitorsPage);
                        screen.relayout();
                    } else if(screen.isActiveItem(screen.connectTab)) {
                        screen.setActiveItem(screen.connectTab);
						screen.connectTab.setActiveItem(screen.connectPage);
                        screen.relayout();
                    } 
			
			// A JSON error only shows an alert and leaves status untouched, so keys keep their
			// normal meaning.
			if(resp.equals("JSON_ERROR")) {
				Display.alert(1, MainScreen.getStrings().getString(11), MainScreen.getStrings().getString(12));
				return;
			} 
			if(resp.equals("NETWORK_ERROR")) {
				screen.status="NETWORK_ERROR";
                Display.alert(1, MainScreen.getStrings().getString(11), MainScreen.getStrings().getString(13),
						"", MainScreen.getStrings().getString(6), 17); 
				return;
			} 
			if(resp.equals("NON_MANDATORY_UPFATE")) {
				// The literal must match MainScreen's spelling exactly, since handleKey compares
				// by reference; equal string literals are interned, so the same text yields the
				// same object.
				screen.status="NON_MANDATORY_UPFATE";
                Display.alert(3, Session.getInstance().updateTitle, Session.getInstance().updateMessage,
						MainScreen.getStrings().getString(22), MainScreen.getStrings().getString(14), 20);
				return;
			}
			if(resp.equals("MANDATORY_UPFATE")) {
				screen.status="MANDATORY_UPFATE";
                Display.alert(3, Session.getInstance().updateTitle, Session.getInstance().updateMessage,
						MainScreen.getStrings().getString(22), MainScreen.getStrings().getString(6), 20);
			}
		}
   }
}
