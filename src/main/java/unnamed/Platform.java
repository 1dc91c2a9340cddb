package unnamed;

public final class Platform {

	/** Takes the language from a locale-like value ("en_US", "he-IL"); other values change nothing. */
	public static void configure(String value) {
		if (value.length() == 5 && (value.charAt(2) == '_' || value.charAt(2) == '-') && !value.startsWith("na")) {
			Settings.getInstance().language = value.substring(0, 2);
		}
	}
}
