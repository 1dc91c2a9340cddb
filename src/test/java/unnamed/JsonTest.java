package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JsonTest {

	@Test
	public void parsesNestedValuesAndItsOwnOutputBackToTheSameValues() throws Exception {
		JsonObject parsed = new JsonObject("{ \"o\": {\"a\": [1, {\"t\": true}, \"x\"], \"f\": false},"
				+ " \"s\": \"q\\\"b\\\\n\\n\\u00e9\", \"i\": -12, \"d\": 2.5e1, \"z\": null }");
		for (JsonObject json : new JsonObject[] { parsed, new JsonObject(parsed.toString()) }) {
			JsonObject o = json.getJsonObject("o");
			JsonArray a = (JsonArray) o.get("a");
			assertEquals(3, a.values.size());
			assertEquals(1L, a.get(0));
			assertEquals(Boolean.TRUE, ((JsonObject) a.get(1)).get("t"));
			assertEquals("x", a.get(2));
			assertEquals(Boolean.FALSE, o.get("f"));
			assertEquals("q\"b\\n\n\u00e9", json.get("s"));
			assertEquals(-12L, json.get("i"));
			assertEquals(25.0, json.get("d"));
			assertNull(json.get("z"));
		}
	}

	@Test
	public void badInputThrows() {
		for (String bad : new String[] { "{\"a\":}", "{\"a\":1} x", "[1]", "{\"a\":\"b}", "{\"a\":01}", "{\"a\" 1}" }) {
			try {
				new JsonObject(bad);
				fail(bad);
			} catch (JsonException expected) {
			}
		}
	}
}
