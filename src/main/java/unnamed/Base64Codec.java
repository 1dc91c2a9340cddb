package unnamed;

public final class Base64Codec {

    private static final String ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static byte[] encode(byte[] data)
    {
        byte[] out = new byte[(data.length + 2) / 3 * 4];
        int o = 0;
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xff;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            out[o++] = (byte) ALPHABET.charAt(b0 >> 2);
            out[o++] = (byte) ALPHABET.charAt(((b0 & 3) << 4) | (b1 >> 4));
            out[o++] = i + 1 < data.length ? (byte) ALPHABET.charAt(((b1 & 15) << 2) | (b2 >> 6)) : (byte) '=';
            out[o++] = i + 2 < data.length ? (byte) ALPHABET.charAt(b2 & 63) : (byte) '=';
        }
        return out;
    }

    public static byte[] decode(String s)
    {
        if (s.length() % 4 != 0) {
            throw new IllegalArgumentException("Base64 length is not a multiple of 4");
        }
        int pad = 0;
        if (s.endsWith("==")) {
            pad = 2;
        } else if (s.endsWith("=")) {
            pad = 1;
        }
        byte[] out = new byte[s.length() / 4 * 3 - pad];
        int o = 0;
        for (int i = 0; i < s.length(); i += 4) {
            int n = 0;
            for (int k = 0; k < 4; k++) {
                char c = s.charAt(i + k);
                int v = 0;
                if (c != '=' || i + 4 < s.length() || k < 4 - pad) {
                    v = ALPHABET.indexOf(c);
                    if (v < 0) {
                        throw new IllegalArgumentException("Bad Base64 character at " + (i + k));
                    }
                }
                n = (n << 6) | v;
            }
            out[o++] = (byte) (n >> 16);
            if (o < out.length) {
                out[o++] = (byte) (n >> 8);
            }
            if (o < out.length) {
                out[o++] = (byte) n;
            }
        }
        return out;
    }
}
