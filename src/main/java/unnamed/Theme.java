/*
 * Holds the application's shared look settings as public static fields: colours as 0xRRGGBB
 * integers, four small proportional fonts, softkey labels and a platform flag. Labels are read
 * from the Resources singleton during class initialisation, so it must be usable before Theme is
 * first touched. A static block reads the microedition.platform property once and records whether
 * the device matches the vendor substring but none of the listed model exclusions. getSonyEricsson
 * exposes that result.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Shared UI colours, fonts, labels and device flags
 */
public final class Theme {
	/**
	 * Fields are mutable, so any code may reassign a colour at runtime, and later readers see the
	 * new value.
	 */
	public static int panelColor = 0x223377;
	public static int borderColor = 0x223377;
	public static int frameColor = 0x223377;
	public static int highlightColor = 0x425397;
	public static int shadowColor = 0x223377;
	public static int accentColor = 0x425397;
	public static int selectionColor = 0x2407DB;
	public static int focusColor = 0x4427FB;
	public static int titleColor = 0xB0C2C8;
	public static int textColor = 0xDDDDFF;
	public static int whiteColor = 0xFFFFFF;
	public static int dividerColor = 0x567CFE;
	public static int linkColor = 0xDDDDFF;
	public static int hintColor = 0x567CFE;
	public static int menuColor = 0xDDE7EC;
	public static int menuTextColor = 0xDDE7EC;
	public static int disabledColor = 0x444444;
	public static int inactiveColor = 0xAAAAAA;
	public static int scrollColor = 0x223377;
	public static int progressColor = 0xACC2D8;
	public static byte layoutMode = 5;
	public static int blackColor = 0x000000;
	public static int leftColor = 0x425397;
	public static int rightColor = 0x425397;
	public static int darkShade = 0x223377;
	public static int lightShade = 0xB0C2C8;
	public static int itemHeight = 10;
	public static int mode = 0;
	public static int barBackground = 0xB0C2C8;
	public static int barText = 0x000000;
	public static int defaultBackground = 0xE0E0E0;
	public static int selectedTextColor = 0xFFFFFF;
	public static int buttonColor = 0xDDE7EC;
	public static int buttonSelectedColor = 0x567CFE;
	public static int frameFillColor = 0xFFFFFF;
	public static int selectedBorderColor = 0x2407DB;
	public static int selectedHighlightColor = 0x4427FB;
	public static int selectedShadowColor = 0x223377;
	public static int separatorColor = 0x567CFE;
	public static int scrollTrack = 0xDDE7EC;
	public static int scrollThumb = 0x425397;

	public static TextFont titleFont = TextFont.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static TextFont bodyFont = TextFont.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static TextFont labelFont = TextFont.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static TextFont menuFont = TextFont.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Declared above the labels on purpose: static initialisers run in textual order, so moving it
	 * below them would leave it null when getString is called.
	 */
	private static Resources strings = Resources.getInstance();

	public static String selectLabel = strings.getString(2);

	public static String backLabel = strings.getString(3);

	public static String actionsLabel = "ACTIONS";

	public static String exitLabel = strings.getString(4);

	private static boolean sonyEricsson = false;

	static {
		// Appending through StringBuffer turns a missing property into the text "null" instead of
		// throwing when toLowerCase runs. Lowercasing makes the substring checks below
		// case-insensitive.
		final String platform = new StringBuffer()
				.append(
						System.getProperty("microedition.platform"))
								.append("").toString().toLowerCase();
		boolean isSonyEricsson;
		// Sony Ericsson devices, except the listed models
		if (platform.indexOf("sonyericsson") >= 0) {
			if (platform.indexOf("c510") >= 0) {
				isSonyEricsson = false;
			} else if (platform.indexOf("w995") >= 0) {
				isSonyEricsson = false;
			} else if (platform.indexOf("w902") >= 0) {
				isSonyEricsson = false;
			} else if (platform.indexOf("j105") >= 0) {
				isSonyEricsson = false;
			} else if (platform.indexOf("w705") >= 0) {
				isSonyEricsson = false;
			} else if (platform.indexOf("u5i") >= 0) {
				isSonyEricsson = false;
			} else if (platform.indexOf("w20i") >= 0) {
				isSonyEricsson = false;
			} else if (platform.indexOf("j20i") >= 0) {
				isSonyEricsson = false;
			} else if (platform.indexOf("_emu") >= 0) {
				isSonyEricsson = false;
			} else if (platform.indexOf("u8i") >= 0) {
				isSonyEricsson = false;
			} else {
				isSonyEricsson = true;
			}
		} else {
			isSonyEricsson = false;
		}
		// Only this block writes the flag, so its value is fixed once class initialisation
		// finishes.
		sonyEricsson = isSonyEricsson;
	}

	public static boolean getSonyEricsson() {
		return sonyEricsson;
	}

}
