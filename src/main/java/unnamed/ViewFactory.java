package unnamed;

public final class ViewFactory {

	/** @return a panel with the page as its one slot, the full width */
	public static ContainerPanel createTab(Widget page) {
		ContainerPanel tab = new ContainerPanel(1);
		tab.add(page, 0, 100, 1);
		return tab;
	}
}
