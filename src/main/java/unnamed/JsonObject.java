package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class JsonObject {

    private Hashtable map = new Hashtable();

    public JsonObject()
    {
    }

    public JsonObject(String json) throws JsonException
    {
        int[] pos = new int[1];
        skipSpace(json, pos);
        if (pos[0] >= json.length() || json.charAt(pos[0]) != '{') {
            throw new JsonException("JSON object expected");
        }
        parseObject(json, pos, this);
        skipSpace(json, pos);
        if (pos[0] != json.length()) {
            throw new JsonException("Trailing characters at " + pos[0]);
        }
    }

    public void put(String key, Object value)
    {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    public Object get(String key)
    {
        return map.get(key);
    }

    public JsonObject getJsonObject(String key)
    {
        return (JsonObject) map.get(key);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("{");
        Enumeration keys = map.keys();
        boolean first = true;
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (!first) {
                sb.append(',');
            }
            first = false;
            writeString(sb, key);
            sb.append(':');
            writeValue(sb, map.get(key));
        }
        return sb.append('}').toString();
    }

    // ---- writer, shared with JsonArray ----

    static void writeValue(StringBuffer sb, Object value)
    {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String) {
            writeString(sb, (String) value);
        } else if (value instanceof Boolean) {
            sb.append(((Boolean) value).booleanValue() ? "true" : "false");
        } else {
            sb.append(value.toString());
        }
    }

    static void writeString(StringBuffer sb, String s)
    {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c == '\b') {
                sb.append("\\b");
            } else if (c == '\f') {
                sb.append("\\f");
            } else if (c < 32 || c > 126) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) {
                    sb.append('0');
                }
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }

    // ---- parser, shared with JsonArray; pos[0] is the read position ----

    static void skipSpace(String s, int[] pos)
    {
        while (pos[0] < s.length()) {
            char c = s.charAt(pos[0]);
            if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
                return;
            }
            pos[0]++;
        }
    }

    private static char next(String s, int[] pos) throws JsonException
    {
        skipSpace(s, pos);
        if (pos[0] >= s.length()) {
            throw new JsonException("Unexpected end of input");
        }
        return s.charAt(pos[0]++);
    }

    private static void parseObject(String s, int[] pos, JsonObject obj) throws JsonException
    {
        pos[0]++; // '{'
        skipSpace(s, pos);
        if (pos[0] < s.length() && s.charAt(pos[0]) == '}') {
            pos[0]++;
            return;
        }
        while (true) {
            if (next(s, pos) != '"') {
                throw new JsonException("Key expected at " + (pos[0] - 1));
            }
            String key = parseString(s, pos);
            if (next(s, pos) != ':') {
                throw new JsonException("':' expected at " + (pos[0] - 1));
            }
            obj.put(key, parseValue(s, pos));
            char c = next(s, pos);
            if (c == '}') {
                return;
            }
            if (c != ',') {
                throw new JsonException("',' or '}' expected at " + (pos[0] - 1));
            }
        }
    }

    private static JsonArray parseArray(String s, int[] pos) throws JsonException
    {
        JsonArray arr = new JsonArray();
        pos[0]++; // '['
        skipSpace(s, pos);
        if (pos[0] < s.length() && s.charAt(pos[0]) == ']') {
            pos[0]++;
            return arr;
        }
        while (true) {
            arr.values.addElement(parseValue(s, pos));
            char c = next(s, pos);
            if (c == ']') {
                return arr;
            }
            if (c != ',') {
                throw new JsonException("',' or ']' expected at " + (pos[0] - 1));
            }
        }
    }

    static Object parseValue(String s, int[] pos) throws JsonException
    {
        char c = next(s, pos);
        pos[0]--;
        if (c == '{') {
            JsonObject obj = new JsonObject();
            parseObject(s, pos, obj);
            return obj;
        } else if (c == '[') {
            return parseArray(s, pos);
        } else if (c == '"') {
            pos[0]++;
            return parseString(s, pos);
        } else if (s.startsWith("true", pos[0])) {
            pos[0] += 4;
            return new Boolean(true);
        } else if (s.startsWith("false", pos[0])) {
            pos[0] += 5;
            return new Boolean(false);
        } else if (s.startsWith("null", pos[0])) {
            pos[0] += 4;
            return null;
        } else if (c == '-' || (c >= '0' && c <= '9')) {
            return parseNumber(s, pos);
        }
        throw new JsonException("Unexpected character at " + pos[0]);
    }

    // called after the opening quote
    private static String parseString(String s, int[] pos) throws JsonException
    {
        StringBuffer sb = new StringBuffer();
        while (pos[0] < s.length()) {
            char c = s.charAt(pos[0]++);
            if (c == '"') {
                return sb.toString();
            } else if (c < 32) {
                throw new JsonException("Control character in string at " + (pos[0] - 1));
            } else if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos[0] >= s.length()) {
                break;
            }
            c = s.charAt(pos[0]++);
            if (c == '"' || c == '\\' || c == '/') {
                sb.append(c);
            } else if (c == 'b') {
                sb.append('\b');
            } else if (c == 'f') {
                sb.append('\f');
            } else if (c == 'n') {
                sb.append('\n');
            } else if (c == 'r') {
                sb.append('\r');
            } else if (c == 't') {
                sb.append('\t');
            } else if (c == 'u' && pos[0] + 4 <= s.length()) {
                int code = 0;
                for (int k = 0; k < 4; k++) {
                    int d = Character.digit(s.charAt(pos[0]++), 16);
                    if (d < 0) {
                        throw new JsonException("Bad \\u escape at " + (pos[0] - 1));
                    }
                    code = code * 16 + d;
                }
                sb.append((char) code);
            } else {
                throw new JsonException("Bad escape at " + (pos[0] - 1));
            }
        }
        throw new JsonException("Unterminated string");
    }

    private static Object parseNumber(String s, int[] pos) throws JsonException
    {
        int start = pos[0];
        boolean integral = true;
        if (s.charAt(pos[0]) == '-') {
            pos[0]++;
        }
        int digits = skipDigits(s, pos);
        if (digits == 0 || (digits > 1 && s.charAt(pos[0] - digits) == '0')) {
            throw new JsonException("Bad number at " + start);
        }
        if (pos[0] < s.length() && s.charAt(pos[0]) == '.') {
            pos[0]++;
            integral = false;
            if (skipDigits(s, pos) == 0) {
                throw new JsonException("Bad number at " + start);
            }
        }
        if (pos[0] < s.length() && (s.charAt(pos[0]) == 'e' || s.charAt(pos[0]) == 'E')) {
            pos[0]++;
            integral = false;
            if (pos[0] < s.length() && (s.charAt(pos[0]) == '+' || s.charAt(pos[0]) == '-')) {
                pos[0]++;
            }
            if (skipDigits(s, pos) == 0) {
                throw new JsonException("Bad number at " + start);
            }
        }
        String text = s.substring(start, pos[0]);
        try {
            if (integral) {
                return new Long(Long.parseLong(text));
            }
            return new Double(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            throw new JsonException("Bad number at " + start);
        }
    }

    private static int skipDigits(String s, int[] pos)
    {
        int n = 0;
        while (pos[0] < s.length() && s.charAt(pos[0]) >= '0' && s.charAt(pos[0]) <= '9') {
            pos[0]++;
            n++;
        }
        return n;
    }
}
