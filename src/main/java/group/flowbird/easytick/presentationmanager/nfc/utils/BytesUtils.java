/*
 * Converts between byte arrays and uppercase hex text, two digits per byte.
 */
package group.flowbird.easytick.presentationmanager.nfc.utils;

import java.util.Locale;

public final class BytesUtils {

    private BytesUtils() {
    }

    /** "0A1b" gives {0x0A, 0x1B}; the text must hold an even number of hex digits. */
    public static byte[] hexStringToBytesArray(String hexString) {
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A pair is parsed as an int and cast, so "FF" gives 255, which keeps the same bits as
            // (byte) -1.
            bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesArrayToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02X formats a byte's unsigned value, so (byte) -1 gives FF. Locale.ENGLISH keeps
            // the digits ASCII.
            builder.append(String.format(Locale.ENGLISH, "%02X", b));
        }
        return builder.toString();
    }
}
