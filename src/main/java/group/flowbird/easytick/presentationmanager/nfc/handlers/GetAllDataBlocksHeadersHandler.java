/*
 * Builds one length-prefixed stream from the header list the listener returns and sends it using
 * the base class's sending in parts.
 */
package group.flowbird.easytick.presentationmanager.nfc.handlers;

import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandler;
import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandlerManager;
import group.flowbird.easytick.presentationmanager.nfc.apdu.CommandApdu;
import group.flowbird.easytick.presentationmanager.nfc.apdu.TooMuchDataException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * GET DATA (INS CA): the headers of the stored blocks (of one type when the command data names
 * it), each preceded by its length on two bytes.
 */
public class GetAllDataBlocksHeadersHandler extends ApduHandler {

    public GetAllDataBlocksHeadersHandler(ApduHandlerManager manager) {
        super(manager);
    }

    @Override
    protected byte instruction() {
        return (byte) 0xCA;
    }

    @Override
    protected void handle(CommandApdu command, ByteBuffer buffer) throws TooMuchDataException {
        // The whole command data is treated as a single type name; it is not split on commas.
        byte[][] headers = command.getData() == null
                ? manager.fetchAllDataBlocksHeaders()
                : manager.fetchAllDataBlocksHeadersByType(new String(command.getData(), StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] header : headers) {
            // The length is written high byte first; for example, a 300-byte header is prefixed
            // with 01 2C.
            out.write(header.length >> 8);
            out.write(header.length & 0xFF);
            out.write(header, 0, header.length);
        }
        // With no headers the data is empty, and the answer is just the status 9000.
        sendData(out.toByteArray(), command, buffer);
    }
}
