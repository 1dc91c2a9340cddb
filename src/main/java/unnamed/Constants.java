package unnamed;

public final class Constants {

	public static final String mainTitle = "Friends";

	/** the lines of the About screen; %V stands for the version */
	public static final String[] aboutMenu = { "Friend list sync", "Version %V", "",
			"Shows which friends", "were added and removed." };

	/** the background below the items of a screen */
	public static final int defaultStyle = 0xe0e0e0;
}
