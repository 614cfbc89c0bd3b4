package us.mitavik.tools;

/**
 * Base64 encoding of raw bytes, used for HTTP Basic credentials.
 */
public class Base64Encoder {

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
