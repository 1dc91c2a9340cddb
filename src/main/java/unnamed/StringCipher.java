package unnamed;

import java.io.UnsupportedEncodingException;

public final class StringCipher {

    public static byte[] encode(String s)
    {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }
}
