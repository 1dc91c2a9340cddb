package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TextWrapperTest {

	/** 6 px per character */
	private static final TextFont FONT = new TextFont(null) {
		public int substringWidth(String str, int offset, int len) {
			return 6 * len;
		}

		public int stringWidth(String str) {
			return 6 * str.length();
		}

		public int getHeight() {
			return 10;
		}
	};

	private static List<String> wrap(String text, int width) {
		TextWrapper wrapper = new TextWrapper(new Label(text));
		wrapper.wrap(FONT, width);
		assertTrue(wrapper.wrapped);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < wrapper.lineCount; i++) {
			lines.add(wrapper.getLine(i));
			assertTrue(wrapper.getLine(i), FONT.stringWidth(wrapper.getLine(i)) <= width);
		}
		wrapper.finish();
		assertFalse(wrapper.wrapped);
		return lines;
	}

	@Test
	public void breaksAtTheLastSpaceThatFits() {
		assertEquals(Arrays.asList("one two", "three"), wrap("one two three", 60));
	}

	@Test
	public void breaksInsideAWordLongerThanTheWidth() {
		assertEquals(Arrays.asList("abcd", "efgh", "ij", "xy"), wrap("abcdefghij xy", 24));
	}

	@Test
	public void lineFeedAlwaysBreaksAndEmptyTextHasNoLines() {
		assertEquals(Arrays.asList("ab", "", "cd"), wrap("ab\n\ncd", 600));
		assertEquals(Arrays.asList(), wrap("", 600));
	}
}
