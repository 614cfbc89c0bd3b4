/*
 * Runs a chain of responsibility over NFC command APDUs. Six handlers are linked in a fixed order
 * at construction, and each incoming command is parsed and passed to the first link. Every handler
 * is given this manager, which offers fetch and update methods that delegate to the Listener for
 * the data blocks, and setResponse to store the reply. The caller sends a command through
 * generateResponse and then reads the stored reply with getResponse, so the two calls must
 * alternate.
 */
package group.flowbird.easytick.presentationmanager.nfc.apdu;

import android.util.Log;

import group.flowbird.easytick.presentationmanager.nfc.handlers.GetAllDataBlocksHandler;
import group.flowbird.easytick.presentationmanager.nfc.handlers.GetAllDataBlocksHeadersHandler;
import group.flowbird.easytick.presentationmanager.nfc.handlers.GetDataBlockHandler;
import group.flowbird.easytick.presentationmanager.nfc.handlers.GetRemainingDataHandler;
import group.flowbird.easytick.presentationmanager.nfc.handlers.SelectApplicationHandler;
import group.flowbird.easytick.presentationmanager.nfc.handlers.UpdateDataBlockHandler;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ApduHandlerManager {

    public interface Listener {
        byte[] readMediaData();
        byte[][] readMediaDataHeaders();
        byte[][] readMediaDataHeadersByType(String contractId);
        byte[] readValidContracts();
        byte[] readMediaDataByType(String... contractIds);
        byte[] readMediaDataById(String contractId);
        void updateMediaData(String contractId, String media);
    }

    private static final String TAG = "ApduHandlerManager";

    /**
     * Head and tail of the handler chain; keeping the tail lets addHandler append without walking
     * the chain.
     */
    private ApduHandler firstLink;
    private ApduHandler lastLink;

    private Listener listener;

    /**
     * Reply stored by the last setResponse call and read back by getResponse.
     */
    private ResponseApdu responseApdu;

    public ApduHandlerManager(Listener listener) {
        this.listener = listener;
        // Registration order sets the chain order, so the select-application handler receives
        // every command first.
        addHandler(new SelectApplicationHandler(this));
        addHandler(new GetDataBlockHandler(this));
        addHandler(new GetAllDataBlocksHandler(this));
        addHandler(new GetRemainingDataHandler(this));
        addHandler(new UpdateDataBlockHandler(this));
        addHandler(new GetAllDataBlocksHeadersHandler(this));
    }

    private void addHandler(ApduHandler handler) {
        // The first handler becomes both head and tail; each later one is linked after the current
        // tail.
        if(firstLink == null) {
            this.firstLink = handler;
            this.lastLink = handler;
        } else {
            this.lastLink.setNext(handler);
            this.lastLink = handler;
        }
    }

    public void generateResponse(byte[] apdu, ByteBuffer receivedBuffer) {
        try {
            CommandApdu command = CommandApdu.fromByteArray(apdu);
            Log.i(TAG, "RECEIVED: " + command);
            this.firstLink.handleApdu(command, receivedBuffer);
        } catch (TooMuchDataException e) {
            ResponseApdu response = new ResponseApdu("6400");
            setResponse(response);
        } catch (BufferUnderflowException e) {
            Log.w(TAG, "Malformed command APDU", e);
            ResponseApdu response = new ResponseApdu("6700");
            setResponse(response);
        }
    }

    /**
     * Must follow a generateResponse that led to a stored reply.
     */
    public byte[] getResponse() {
        Log.i(TAG, "SENDING: " + responseApdu);
        Log.i(TAG, "SENDING: "+"length = " + responseApdu.getBytes().length);
        return responseApdu.getBytes();
    }

    public byte[] fetchAllDataBlocks() {
        return listener.readMediaData();
    }

    public byte[][] fetchAllDataBlocksHeaders(){
        return listener.readMediaDataHeaders();
    }

    public byte[][] fetchAllDataBlocksHeadersByType(String mediaType){
        return listener.readMediaDataHeadersByType(mediaType);
    }

    public byte[] fetchAllValidDataBlocks() {
        return listener.readValidContracts();
    }

    public byte[] fetchDataBlock(String contractId) {
        return listener.readMediaDataById(contractId);
    }

    public byte[] fetchDataBlocksByType(String... contractIdTypes) {
        return listener.readMediaDataByType(contractIdTypes);
    }

    public void setResponse(ResponseApdu response) {
        this.responseApdu = response;
    }

    public void updateDataBlock(String selectedContract, String newMedia) {
        listener.updateMediaData(selectedContract, newMedia);
    }
}
