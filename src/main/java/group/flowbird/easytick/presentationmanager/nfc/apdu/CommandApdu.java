/*
 * Parses a raw command APDU into the header bytes (CLA, INS, P1, P2) and optional Lc, data and Le
 * fields, keeping the original array for getBytes and toHexString. Instances are made only through
 * the static factories. These read the bytes in order from a ByteBuffer and pick the layout from
 * how many bytes follow the header and whether the fifth byte is zero. Absent fields stay null,
 * and toString prints them as [].
 */
package group.flowbird.easytick.presentationmanager.nfc.apdu;

import group.flowbird.easytick.presentationmanager.nfc.utils.BytesUtils;

import java.nio.ByteBuffer;
import java.util.Locale;

public class CommandApdu {

    private byte[] bytes; // raw APDU
    private byte cla;
    private byte ins;
    private byte p1;
    private byte p2;
    private byte[] lc;
    private byte[] data;
    private byte[] le;

    public static CommandApdu fromHexString(String hexString) throws TooMuchDataException {
        return CommandApdu.fromByteArray((BytesUtils.hexStringToBytesArray(hexString)));
    }

    public static CommandApdu fromByteArray(byte[] apdu) throws TooMuchDataException {
        ByteBuffer buffer = ByteBuffer.wrap(apdu);
        CommandApdu command = new CommandApdu();
        command.bytes = apdu;

        // With fewer than four bytes, these header reads throw BufferUnderflowException.
        command.cla = buffer.get();
        command.ins = buffer.get();
        command.p1 = buffer.get();
        command.p2 = buffer.get();

        if(!buffer.hasRemaining()) {
            // Only CLA, INS, P1, P2
            return command;
        }

        if(buffer.remaining() == 1) {
            // 5th byte: Le
            command.le = new byte[1];
            buffer.get(command.le, 0, 1);
            return command;
        }

        if(buffer.remaining() == 2) {
            // 5th byte: Lc
            command.lc = new byte[1];
            buffer.get(command.lc, 0, 1);
            // one data byte
            command.data = new byte[1];
            buffer.get(command.data, 0, 1);
            return command;
        }

        if(buffer.remaining() == 3) {
            // L=3
            buffer.mark();
            byte la = buffer.get();
            buffer.reset();

            // Masking with 0xFF compares the unsigned byte value; for example 00 00 10 is an
            // extended Le, while 02 AB CD gives Lc 02 and data AB CD.
            if((la & 0xFF) == 0) {
                // extended Le
                command.le = new byte[3];
                buffer.get(command.le, 0, 3);
            } else {
                // 5th byte: Lc
                command.lc = new byte[1];
                buffer.get(command.lc, 0, 1);
                // two data bytes
                command.data = new byte[2];
                buffer.get(command.data, 0, 2);
            }
            return command;
        }

        buffer.mark();
        byte la = buffer.get();
        buffer.reset();

        // With four or more bytes left, a zero fifth byte selects the three-byte extended Lc, and
        // any other value selects the one-byte short Lc.
        if((la & 0xFF) == 0) {
            // Extended

                // 5th byte: 0x00
                // followed by 2 bytes of Lc, then DATA
                command.lc = new byte[3];
                buffer.get(command.lc, 0, 3);
                // Masks stop sign extension: Lc bytes 00 01 80 give (0x01 << 8) + 0x80 = 384 data
                // bytes, not 256 - 128.
                int lc = ((command.lc[1] & 0xFF) << 8) + (command.lc[2] & 0xFF);
                command.data = new byte[lc];
                buffer.get(command.data, 0, lc);

        } else {
            // Short
            // 5th byte: Lc != 0, followed by DATA
            command.lc = new byte[1];
            buffer.get(command.lc, 0, 1);
            int lc = command.lc[0] & 0xFF;
            // If Lc announces more data than remains, get throws BufferUnderflowException.
            command.data = new byte[lc];
            buffer.get(command.data, 0, lc);
        }

        // Whatever follows the data, of any length, becomes Le; for example, after Lc 05 and five
        // data bytes, a trailing 00 gives Le [00].
        if(buffer.hasRemaining()) {
            int remaining = buffer.remaining();
            command.le = new byte[remaining];
            buffer.get(command.le, 0, remaining);
        }

        return command;
    }

    /**
     * Formats each byte as two uppercase hex digits separated by commas: {0x0A, 0xFF} gives [0A,
     * FF].
     */
    private String printBytesArray(byte[] a) {
        if(a == null) {
            return "[]";
        }
        StringBuilder strBuilder = new StringBuilder("[");
        for(int i=0;i<a.length-1;i++) {
            strBuilder.append(String.format(Locale.ENGLISH, "%02X, ", a[i]));
        }
        strBuilder.append(String.format(Locale.ENGLISH, "%02X]", a[a.length-1]));
        return strBuilder.toString();
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "CLA=%02X INS=%02X P1=%02X P2=%02X Lc=%s DATA=%s Le=%s",
                cla, ins, p1, p2, printBytesArray(lc), printBytesArray(data), printBytesArray(le));
    }

    private CommandApdu() {
    }

    public byte[] getBytes() {
        return bytes;
    }

    public byte getCla() {
        return cla;
    }

    public byte[] getData() {
        return data;
    }

    public byte getIns() {
        return ins;
    }

    public byte[] getLc() {
        return lc;
    }

    public byte[] getLe() {
        return le;
    }

    public byte getP1() {
        return p1;
    }

    public byte getP2() {
        return p2;
    }

    public String toHexString() {
        return BytesUtils.bytesArrayToHexString(bytes);
    }
}
