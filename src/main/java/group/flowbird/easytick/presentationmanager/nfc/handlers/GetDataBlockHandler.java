/*
 * Answers a READ BINARY by reading the command data as UTF-8 text, fetching the block with that id
 * from the manager and handing it to sendData together with the command and the buffer. A command
 * that carries no data gets a wrong-length status and nothing is fetched.
 */
package group.flowbird.easytick.presentationmanager.nfc.handlers;

import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandler;
import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandlerManager;
import group.flowbird.easytick.presentationmanager.nfc.apdu.CommandApdu;
import group.flowbird.easytick.presentationmanager.nfc.apdu.ResponseApdu;
import group.flowbird.easytick.presentationmanager.nfc.apdu.TooMuchDataException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * READ BINARY (INS B0) of one data block; the command data is the block id.
 */
public class GetDataBlockHandler extends ApduHandler {

    public GetDataBlockHandler(ApduHandlerManager manager) {
        super(manager);
    }

    @Override
    protected byte instruction() {
        return (byte) 0xB0;
    }

    @Override
    protected void handle(CommandApdu command, ByteBuffer buffer) throws TooMuchDataException {
        if (command.getData() == null) {
            respond(ResponseApdu.SW_WRONG_LENGTH);
            return;
        }
        // The id is taken as the UTF-8 bytes of its text, not as a number. A TooMuchDataException
        // from sendData is not caught here and goes on to the caller.
        sendData(manager.fetchDataBlock(new String(command.getData(), StandardCharsets.UTF_8)), command, buffer);
    }
}
