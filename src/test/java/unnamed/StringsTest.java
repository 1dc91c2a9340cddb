package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

public class StringsTest {

	@Test
	public void hebrewWordsAreReversedForDisplayAroundALatinRunKeptInOrder() {
		// shalom abc olam: the words swap sides and each Hebrew word is spelt backwards
		assertEquals("\u05DD\u05DC\u05D5\u05E2 abc \u05DD\u05D5\u05DC\u05E9",
				Strings.toVisualHebrew("\u05E9\u05DC\u05D5\u05DD abc \u05E2\u05D5\u05DC\u05DD"));
		assertEquals("hello world", Strings.toVisualHebrew("hello world"));
		// a word met twice keeps its places
		assertEquals("\u05DD\u05D5\u05DC\u05E9 a b a", Strings.toVisualHebrew("a b a \u05E9\u05DC\u05D5\u05DD"));
	}

	@Test
	public void encodingIsBase64WithCharacters1And6SwappedAndDecodesBack() {
		String json = "{\"k\":\"v\u00e9\"}";
		char[] b64 = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)).toCharArray();
		char c = b64[1];
		b64[1] = b64[6];
		b64[6] = c;
		assertEquals(new String(b64), Strings.encode(json));
		// lengths 9, 10 and 11 give no, two and one '=' of padding
		for (String ascii : new String[] { "{\"a\":123}", "{\"a\":1234}", "{\"a\":[1,2]}" }) {
			assertEquals(ascii, Strings.decode(Strings.encode(ascii)));
		}
	}
}
