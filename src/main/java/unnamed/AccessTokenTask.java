/*
 * Runs on a worker thread started by MainScreen. It calls Session.resetSession, then, holding the
 * display lock, rebuilds the main screen, puts focus back on the visitors or connect tab if one
 * was active, and reports the result string with an alert.
 */
package unnamed;

final class AccessTokenTask implements Runnable {

	private final MainScreen screen;
	AccessTokenTask(MainScreen screen) {
		this.screen = screen;
	}
	public final void run()
    {
		String resp = Session.getInstance().resetSession();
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
			
			// Only these three results raise an alert; any other string leaves the rebuilt screen
			// as it is.
			if(resp.equals("JSON_ERROR")) {
				Display.alert(1, MainScreen.getStrings().getString(11), MainScreen.getStrings().getString(12));
				return;
			}
			if(resp.equals("NETWORK_ERROR")) {
                Display.alert(3, MainScreen.getStrings().getString(11), MainScreen.getStrings().getString(13));
				return;
			}
			if(resp.equals("OK")) {
                Display.alert(2, "", MainScreen.getStrings().getString(20));
			}
		}
   }
}
