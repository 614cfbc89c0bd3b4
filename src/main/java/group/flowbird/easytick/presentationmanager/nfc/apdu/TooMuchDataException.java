package group.flowbird.easytick.presentationmanager.nfc.apdu;

/**
 * The data to answer does not fit in the buffer of the current exchange.
 */
public class TooMuchDataException extends Exception {

    public TooMuchDataException(String message) {
        super(message);
    }
}
