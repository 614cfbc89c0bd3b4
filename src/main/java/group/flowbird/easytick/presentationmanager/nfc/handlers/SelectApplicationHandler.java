package group.flowbird.easytick.presentationmanager.nfc.handlers;

import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandler;
import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandlerManager;
import group.flowbird.easytick.presentationmanager.nfc.apdu.CommandApdu;
import group.flowbird.easytick.presentationmanager.nfc.apdu.ResponseApdu;
import group.flowbird.easytick.presentationmanager.nfc.utils.BytesUtils;

import java.nio.ByteBuffer;

/**
 * SELECT by name (INS A4, P1 04): the ticket application answers its own AID, the one
 * res/xml/c_apdu_service.xml registers, and drops any data still waiting from an earlier exchange.
 */
public class SelectApplicationHandler extends ApduHandler {

    public static final String AID = "F0010203040506";

    public SelectApplicationHandler(ApduHandlerManager manager) {
        super(manager);
    }

    @Override
    protected byte instruction() {
        return (byte) 0xA4;
    }

    @Override
    protected void handle(CommandApdu command, ByteBuffer buffer) {
        if (command.getP1() == 0x04 && command.getData() != null && AID.equals(BytesUtils.bytesArrayToHexString(command.getData()))) {
            buffer.clear();
            buffer.limit(0);
            respond(ResponseApdu.SW_OK);
        } else {
            respond(ResponseApdu.SW_FILE_NOT_FOUND);
        }
    }
}
