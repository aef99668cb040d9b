/*
 * Static helpers for byte arrays and bit order: the reads delegate to ByteReader, writeLong stores
 * a long byte by byte, and reverseBits reverses a 16-bit value.
 */
package app.cipher;

import text.ByteReader;

abstract class ByteCodec {
    static short reverseBits(short value, int round) {
        // The four swap steps reverse all 16 bits, and the & 0xFFFF before the final shift avoids
        // sign extension; round 12 keeps the top 12 reversed bits and any other round keeps 13, so
        // 0x0001 becomes 0x8000, then 0x0800 or 0x1000.
        value = (short)((value & 0xFF00) >> 8 | (value & 0x00FF) << 8);
        value = (short)((value & 0xF0F0) >> 4 | (value & 0x0F0F) << 4);
        value = (short)((value & 0xCCCC) >> 2 | (value & 0x3333) << 2);
        value = (short)((value & 0xAAAA) >> 1 | (value & 0x5555) << 1);
        return (short)(round == 12 ? (value & 0xFFFF) >> 4 : (value & 0xFFFF) >> 3);
    }
    static int readInt(byte[] chunk, int pos) {
        return ByteReader.getInt(chunk, pos);
    }
    static long readLong(byte[] chunk, int pos) {
        return ByteReader.getLong(chunk, pos);
    }
    static short readMaskedShort(byte[] chunk, int pos, int mask) {
        return (short)(ByteReader.getShort(chunk, pos) & mask);
    }
    /**
     * Least significant byte first, at pos through pos+7.
     */
    static void writeLong(byte[] chunk, int pos, long source) {
        chunk[pos]   = (byte) (source & 0xFF);
        chunk[pos+1] = (byte) ((source >> 8) & 0xFF);
        chunk[pos+2] = (byte) ((source >> 16) & 0xFF);
        chunk[pos+3] = (byte) ((source >> 24) & 0xFF);
        chunk[pos+4] = (byte) ((source >> 32) & 0xFF);
        chunk[pos+5] = (byte) ((source >> 40) & 0xFF);
        chunk[pos+6] = (byte) ((source >> 48) & 0xFF);
        chunk[pos+7] = (byte) ((source >> 56) & 0xFF);
    }
}
