/*
 * Answers GET RESPONSE from the buffer it is handed. While bytes are left between the buffer's
 * position and limit, sendNextPart carries on from there. Otherwise nothing is waiting and the
 * reader gets conditions-not-satisfied.
 */
package group.flowbird.easytick.presentationmanager.nfc.handlers;

import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandler;
import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandlerManager;
import group.flowbird.easytick.presentationmanager.nfc.apdu.CommandApdu;
import group.flowbird.easytick.presentationmanager.nfc.apdu.ResponseApdu;

import java.nio.ByteBuffer;

/**
 * GET RESPONSE (INS C0): the next part of the data an earlier command left waiting.
 */
public class GetRemainingDataHandler extends ApduHandler {

    public GetRemainingDataHandler(ApduHandlerManager manager) {
        super(manager);
    }

    @Override
    protected byte instruction() {
        return (byte) 0xC0;
    }

    @Override
    protected void handle(CommandApdu command, ByteBuffer buffer) {
        // hasRemaining compares position with limit, so a buffer whose parts have all been sent
        // counts as having nothing waiting.
        if (buffer.hasRemaining()) {
            sendNextPart(command, buffer);
        } else {
            respond(ResponseApdu.SW_CONDITIONS_NOT_SATISFIED);
        }
    }
}
