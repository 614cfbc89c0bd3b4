package group.flowbird.easytick.presentationmanager.nfc.apdu;

import group.flowbird.easytick.presentationmanager.nfc.utils.BytesUtils;

/**
 * A response APDU: optional data followed by the two status bytes, written as hex text.
 */
public class ResponseApdu {

    public static final String SW_OK = "9000";
    public static final String SW_WRONG_LENGTH = "6700";
    public static final String SW_CONDITIONS_NOT_SATISFIED = "6985";
    public static final String SW_FILE_NOT_FOUND = "6A82";
    public static final String SW_INS_NOT_SUPPORTED = "6D00";

    private final String hex;

    public ResponseApdu(String hex) {
        this.hex = hex;
    }

    public byte[] getBytes() {
        return BytesUtils.hexStringToBytesArray(hex);
    }

    @Override
    public String toString() {
        return hex;
    }
}
