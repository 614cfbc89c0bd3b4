package group.flowbird.easytick.presentationmanager.nfc.apdu;

import group.flowbird.easytick.presentationmanager.nfc.utils.BytesUtils;

import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * One link of the command chain: a handler answers the commands of its instruction byte and
 * passes the others on. A command no link takes gets "instruction not supported".
 *
 * Data longer than one response goes into the exchange's buffer: the first part is sent with
 * status 61xx (xx = bytes still waiting, at most FF) and GET RESPONSE sends the rest.
 */
public abstract class ApduHandler {

    protected final ApduHandlerManager manager;
    private ApduHandler next;

    protected ApduHandler(ApduHandlerManager manager) {
        this.manager = manager;
    }

    public void setNext(ApduHandler next) {
        this.next = next;
    }

    public void handleApdu(CommandApdu command, ByteBuffer buffer) throws TooMuchDataException {
        if (command.getIns() == instruction()) {
            handle(command, buffer);
        } else if (next != null) {
            next.handleApdu(command, buffer);
        } else {
            manager.setResponse(new ResponseApdu(ResponseApdu.SW_INS_NOT_SUPPORTED));
        }
    }

    protected abstract byte instruction();

    protected abstract void handle(CommandApdu command, ByteBuffer buffer) throws TooMuchDataException;

    protected void respond(String statusWord) {
        manager.setResponse(new ResponseApdu(statusWord));
    }

    /** Answers data, or "file not found" when there is none. */
    protected void sendData(byte[] data, CommandApdu command, ByteBuffer buffer) throws TooMuchDataException {
        buffer.clear();
        if (data == null) {
            buffer.limit(0);
            respond(ResponseApdu.SW_FILE_NOT_FOUND);
            return;
        }
        if (data.length > buffer.capacity()) {
            buffer.limit(0);
            throw new TooMuchDataException(data.length + " bytes do not fit in " + buffer.capacity());
        }
        buffer.put(data);
        buffer.flip();
        sendNextPart(command, buffer);
    }

    protected void sendNextPart(CommandApdu command, ByteBuffer buffer) {
        byte[] part = new byte[Math.min(expectedLength(command), buffer.remaining())];
        buffer.get(part);
        String status = buffer.hasRemaining()
                ? String.format(Locale.ENGLISH, "61%02X", Math.min(buffer.remaining(), 0xFF))
                : ResponseApdu.SW_OK;
        manager.setResponse(new ResponseApdu(BytesUtils.bytesArrayToHexString(part) + status));
    }

    /** Le of the command: 256 when absent or 00, 65536 for an extended 0000. */
    private static int expectedLength(CommandApdu command) {
        byte[] le = command.getLe();
        if (le == null) {
            return 256;
        }
        if (le.length == 1) {
            int length = le[0] & 0xFF;
            return length == 0 ? 256 : length;
        }
        int length = ((le[le.length - 2] & 0xFF) << 8) | (le[le.length - 1] & 0xFF);
        return length == 0 ? 65536 : length;
    }
}
