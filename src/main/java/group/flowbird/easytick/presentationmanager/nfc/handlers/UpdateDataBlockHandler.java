/*
 * Splits an UPDATE BINARY body into a block id and new content, passes both to the manager's
 * updateDataBlock and answers OK. A body that fails the length checks gets wrong-length and
 * nothing is stored.
 */
package group.flowbird.easytick.presentationmanager.nfc.handlers;

import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandler;
import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandlerManager;
import group.flowbird.easytick.presentationmanager.nfc.apdu.CommandApdu;
import group.flowbird.easytick.presentationmanager.nfc.apdu.ResponseApdu;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * UPDATE BINARY (INS D6): the reader writes back a block. Data: one length byte, the block id,
 * then the new block.
 */
public class UpdateDataBlockHandler extends ApduHandler {

    public UpdateDataBlockHandler(ApduHandlerManager manager) {
        super(manager);
    }

    @Override
    protected byte instruction() {
        return (byte) 0xD6;
    }

    @Override
    protected void handle(CommandApdu command, ByteBuffer buffer) {
        byte[] data = command.getData();
        // The length byte is read unsigned, so 0x80 gives 128 rather than -128. Null data gives 0,
        // which the next check refuses.
        int idLength = data == null ? 0 : data[0] & 0xFF;
        // At least one content byte must follow the id. With idLength 3, data needs 5 bytes or
        // more: 1 length byte, 3 id bytes and 1 content byte.
        if (idLength == 0 || data.length <= idLength + 1) {
            respond(ResponseApdu.SW_WRONG_LENGTH);
            return;
        }
        String id = new String(data, 1, idLength, StandardCharsets.UTF_8);
        // Content starts right after the id. For a 7-byte body with idLength 3, the id is bytes 1
        // to 3 and the content is bytes 4 to 6, length 7 - 3 - 1 = 3.
        String media = new String(data, idLength + 1, data.length - idLength - 1, StandardCharsets.UTF_8);
        manager.updateDataBlock(id, media);
        respond(ResponseApdu.SW_OK);
    }
}
