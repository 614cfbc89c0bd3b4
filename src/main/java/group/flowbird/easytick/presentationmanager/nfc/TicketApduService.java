/*
 * Answers NFC readers for the stored tickets as a host-based card emulation service. Each command
 * APDU goes to the ApduHandlerManager together with the one reusable pendingData buffer, and the
 * manager's response is returned to the reader. The handlers call back into the listener methods
 * here, which read the DataBlockStore and encode blocks, or their headers, as UTF-8 JSON. onCreate
 * must run before any command, and pendingData is emptied when the reader goes away.
 */
package group.flowbird.easytick.presentationmanager.nfc;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import group.flowbird.easytick.presentationmanager.nfc.apdu.ApduHandlerManager;
import group.flowbird.easytick.sdk.DataBlockStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import lordeno.response.model.datablock.DataBlock;
import lordeno.response.model.datablock.DataBlockData;

/**
 * Presents the tickets stored on the phone to an NFC reader: every command APDU goes through the
 * ApduHandlerManager, which reads and updates the stored data blocks through this listener.
 */
public class TicketApduService extends HostApduService implements ApduHandlerManager.Listener {

    /**
     * 32768 bytes. ApduHandler.sendData rejects data longer than the buffer's capacity by throwing
     * TooMuchDataException.
     */
    private static final int MAX_DATA_BYTES = 32 * 1024;

    private DataBlockStore store;
    private ApduHandlerManager manager;
    /**
     * Allocated once and shared by every exchange; its remaining bytes are the data a follow-up
     * command still has to send.
     */
    private final ByteBuffer pendingData = ByteBuffer.allocate(MAX_DATA_BYTES);

    @Override
    public void onCreate() {
        super.onCreate();
        store = new DataBlockStore(this);
        manager = new ApduHandlerManager(this);
        // A zero limit leaves nothing remaining, so the buffer starts with no data waiting.
        pendingData.limit(0);
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        manager.generateResponse(commandApdu, pendingData);
        return manager.getResponse();
    }

    @Override
    public void onDeactivated(int reason) {
        // On its own, clear sets the limit to the full capacity, which would look like a full
        // buffer of waiting data; the zero limit that follows leaves nothing remaining for the
        // next reader.
        pendingData.clear();
        pendingData.limit(0);
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Blocks that parse as JSON objects are embedded as objects and all others as JSON strings.
     * For example, {"a":1} and x give [{"a":1},"x"], and an empty list gives [].
     */
    private byte[] asArray(List<String> blocks) {
        JSONArray array = new JSONArray();
        for (String block : blocks) {
            try {
                array.put(new JSONObject(block));
            } catch (JSONException e) {
                array.put(block);
            }
        }
        return utf8(array.toString());
    }

    /**
     * Keeps the blocks whose type exactly equals one of the given types, in store order; with no
     * types given, nothing matches.
     */
    private List<String> blocksOfTypes(String... types) {
        List<String> wanted = Arrays.asList(types);
        List<String> blocks = new ArrayList<>();
        for (String block : store.getAll()) {
            if (wanted.contains(new DataBlock(block).getDataBlockType())) {
                blocks.add(block);
            }
        }
        return blocks;
    }

    private static byte[] header(String block) {
        // The header holds only the id, operator id, category and type, never the block content.
        DataBlock dataBlock = new DataBlock(block);
        JSONObject header = new JSONObject();
        try {
            header.put("id", dataBlock.getDataBlockId());
            header.put("operatorId", dataBlock.getDataBlockOperatorId());
            header.put("category", dataBlock.getDataBlockCategory());
            header.put("type", dataBlock.getDataBlockType());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return utf8(header.toString());
    }

    private static byte[][] headers(List<String> blocks) {
        byte[][] headers = new byte[blocks.size()][];
        for (int i = 0; i < headers.length; i++) {
            headers[i] = header(blocks.get(i));
        }
        return headers;
    }

    /** A block is valid once its start date has come and until its end date. */
    private static boolean isValid(String block, Date now) {
        DataBlock dataBlock = new DataBlock(block);
        DataBlockData data = dataBlock.getDataBlockContent() == null ? null : dataBlock.getDataBlockContent().getDataBlockData();
        // A block with no content, no data, or a missing start or end date is never valid.
        if (data == null || data.getStartDate() == null || data.getEndDate() == null) {
            return false;
        }
        // Dates must be in UTC, with milliseconds and a literal Z; any other form fails to parse,
        // and the block then counts as invalid.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // A block is valid when its start is at or before now and its end is strictly after
            // now, so a block whose end equals now is already invalid.
            return !format.parse(data.getStartDate()).after(now) && format.parse(data.getEndDate()).after(now);
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    public byte[] readMediaData() {
        return asArray(store.getAll());
    }

    @Override
    public byte[][] readMediaDataHeaders() {
        return headers(store.getAll());
    }

    @Override
    public byte[][] readMediaDataHeadersByType(String contractId) {
        return headers(blocksOfTypes(contractId));
    }

    @Override
    public byte[] readValidContracts() {
        // One instant is taken for all blocks, so every block is judged against the same time.
        Date now = new Date();
        List<String> valid = new ArrayList<>();
        for (String block : store.getAll()) {
            if (isValid(block, now)) {
                valid.add(block);
            }
        }
        return asArray(valid);
    }

    @Override
    public byte[] readMediaDataByType(String... contractIds) {
        return asArray(blocksOfTypes(contractIds));
    }

    @Override
    public byte[] readMediaDataById(String contractId) {
        String block = store.get(contractId);
        // A null answer makes sendData reply with file not found.
        return block == null ? null : utf8(block);
    }

    @Override
    public void updateMediaData(String contractId, String media) {
        // The id is used as the store key, the same key that readMediaDataById reads.
        store.put(contractId, media);
    }
}
