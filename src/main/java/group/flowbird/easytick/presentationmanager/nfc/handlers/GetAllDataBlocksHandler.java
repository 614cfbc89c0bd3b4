/*
 * Sends the listener query chosen by the command's data and P1 back to the reader, using the base
 * class's sending in parts.
 */
package group.flowbird.easytick.presentationmanager.nfc.handlers;

import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandler;
import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandlerManager;
import group.flowbird.easytick.presentationmanager.nfc.apdu.CommandApdu;
import group.flowbird.easytick.presentationmanager.nfc.apdu.TooMuchDataException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * READ RECORDS (INS B2): every stored block; with P1 = 01 only the valid ones; with command data,
 * the blocks of the comma-separated types it names.
 */
public class GetAllDataBlocksHandler extends ApduHandler {

    public GetAllDataBlocksHandler(ApduHandlerManager manager) {
        super(manager);
    }

    @Override
    protected byte instruction() {
        return (byte) 0xB2;
    }

    @Override
    protected void handle(CommandApdu command, ByteBuffer buffer) throws TooMuchDataException {
        byte[] data;
        // Command data takes precedence over P1. For example, data A,B asks for types A and B, and
        // any spaces around the commas stay part of the names.
        if (command.getData() != null) {
            data = manager.fetchDataBlocksByType(new String(command.getData(), StandardCharsets.UTF_8).split(","));
        } else if (command.getP1() == 0x01) {
            data = manager.fetchAllValidDataBlocks();
        } else {
            data = manager.fetchAllDataBlocks();
        }
        // Data too large for the buffer raises TooMuchDataException to the caller.
        sendData(data, command, buffer);
    }
}
