package group.flowbird.mpp.utils;

/**
 * String helpers of the input fields.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The digits of the text, in order ("(555) 123-4567" gives "5551234567"). */
    public static String getOnlyNumString(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }
}
