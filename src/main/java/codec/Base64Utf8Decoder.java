package codec;

/**
 * Validating UTF-8 to UTF-16 decoder driven by two lookup tables that the static initializer
 * builds once.
 */
public abstract class Base64Utf8Decoder {

    // Per lead byte (indexed by byte & 0x7F): initial code point bits in the high byte, first state in the low byte.
    private static final short[] stateTable = new short[128];
    // Next state, indexed by the current state plus the high nibble of a continuation byte.
    // -1 ends a sequence, -2 marks an error.
    private static final byte[] continuationTable = new byte[112];

    static {
        // Class of each lead byte 0x80..0xFF
        byte[] c = new byte[128];
        fillRange(c, 0, 15, (byte)1); // continuation byte, not a lead byte
        fillRange(c, 16, 31, (byte)2); // continuation byte, not a lead byte
        fillRange(c, 32, 63, (byte)3); // continuation byte, not a lead byte
        fillRange(c, 64, 65, (byte)0); // overlong 2-byte lead (0xC0, 0xC1)
        fillRange(c, 66, 95, (byte)4); // 2-byte lead
        fillRange(c, 96, 96, (byte)5); // 3-byte lead 0xE0
        fillRange(c, 97, 108, (byte)6); // 3-byte lead
        fillRange(c, 109, 109, (byte)7); // 3-byte lead 0xED, surrogates excluded
        fillRange(c, 110, 111, (byte)6); // 3-byte lead
        fillRange(c, 112, 112, (byte)8); // 4-byte lead 0xF0
        fillRange(c, 113, 115, (byte)9); // 4-byte lead
        fillRange(c, 116, 116, (byte)10); // 4-byte lead 0xF4
        fillRange(c, 117, 127, (byte)0); // invalid

        // Every transition is an error (-2) unless listed below
        fillRange(continuationTable, 0, continuationTable.length-1, (byte)-2);
        // State 0: one continuation byte 0x80..0xBF ends the sequence.
        fillRange(continuationTable, 8, 11, (byte)-1);
        fillRange(continuationTable, 24, 27, (byte)0);
        // State 32, after F1..F3: any continuation byte leads to state 16.
        fillRange(continuationTable, 40, 43, (byte)16);
        // After E0 only A0..BF is accepted, which rejects overlong forms.
        fillRange(continuationTable, 58, 59, (byte)0);
        // After ED only 80..9F is accepted, which rejects surrogates.
        fillRange(continuationTable, 72, 73, (byte)0);
        // After F0 only 90..BF is accepted, which rejects overlong forms.
        fillRange(continuationTable, 89, 91, (byte)16);
        // After F4 only 80..8F is accepted, which keeps code points at or below 0x10FFFF.
        fillRange(continuationTable, 104, 104, (byte)16);

        // Masks keep the payload bits of each lead byte, and are zero for classes that never start
        // a sequence.
        byte[] offset = { 0, 0, 0, 0, (byte)0x1F, 0x0F, 0x0F, 0x0F, (byte)0x07, 0x07, 0x07};
        // First state per class. A -2 makes classes 0..3 fail before any continuation byte is
        // read.
        byte[] base = { -2, -2, -2, -2, 0, 48,   16, 64, 80, 32, 96};

        for (int i = 0; i < 128; ++i) {
            byte t = c[i];
            int ch = (i & offset[t]) << 8;
            stateTable[i] = (short)(ch | base[t]);
        }
    }

    private static void fillRange(byte[] a, int start, int end, byte value) {
        for (int i = start; i <= end; ++i) a[i] = value;
    }

    // Implementation of utf8 decoding with validation.
    // Returns the number of chars written, or -1 on malformed input or when out is too small.
    public static int decodeRange(byte[] a, int offset, int count, char[] out) {
        // Chars written before a -1 result are left in out. A count of zero returns 0.
        int decodepos = 0, bytepos = offset, endpos = offset+count;

        while (bytepos < endpos) {
            int b = a[bytepos++];
            int ch;

            if(b >= 0) {
                if(decodepos >= out.length) return -1;
                out[decodepos++]=(char) b;
                continue;
            }
            // if first byte not valid, this utf8 char is wrong, stop with bad result
            short st = stateTable[b & 0x7F];
            byte minCh = (byte)st;
            ch = st >>> 8;

            while (minCh >= 0) {
                // we are promised to get some extra byte, else it's a corrupted data
                if (bytepos >= endpos) return -1;
                b = a[bytepos++];

                // For E2 82 AC the lead gives 0x2, then 0x82, then 0x20AC after the third byte.
                ch <<= 6;
                ch |= (b & 0x3F);

                // next state: another byte expected, sequence complete (-1) or error (-2)
                minCh =continuationTable[minCh + ((b & 0xFF) >>> 4)];
            }

            // if decoding yet failed, this code point is corrupt,
            // stop all decoding process with bad result, else put all code points in array
            if (minCh == -2) return -1;

            if(ch <= 0xFFFF) {
                if(decodepos >= out.length) return -1;
                out[decodepos++] = (char)ch;
            }
            else {
                // A surrogate pair needs two free slots.
                if(decodepos >= out.length-1) return -1;
                // 0xD7C0 equals 0xD800 - (0x10000 >> 10), so U+1F600 gives D83D then DE00.
                out[decodepos++] = (char) (0xD7C0 + (ch >>> 10));
                out[decodepos++] = (char) (0xDC00 + (ch & 0x3FF));
            }
        }
        return decodepos;
    }

    public static int decodeAll(byte[] a, char[] out) {
        return decodeRange(a, 0, a.length, out);
    }
}
