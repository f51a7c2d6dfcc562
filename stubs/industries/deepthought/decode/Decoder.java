// Stand-in for the maker's native string decoder (industries.deepthought.decode.Decoder).
// Hidden strings stay hidden: it decodes nothing and hands back what it is given.
package industries.deepthought.decode;

import java.nio.charset.StandardCharsets;

public final class Decoder {
    /** The native library counts as loaded, so that the app starts. */
    public static boolean a = true;
    public static boolean isLoaded = true;

    private Decoder() {}

    /** Hands back the input's bytes unchanged (UTF-8); the code is not used. */
    public static byte[] decodeBytesNative(String input, String code) {
        return input.getBytes(StandardCharsets.UTF_8);
    }

    /** Hands back the server text unchanged. */
    public static String decodeStringServer(String input) {
        return input;
    }
}
