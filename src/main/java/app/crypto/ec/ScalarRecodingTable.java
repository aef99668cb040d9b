/*
 * Validates an odd width and fills a map of values keyed by bit counts. The keys come from the
 * binary form of width minus two, and each value comes from multiplyShift.
 */
package app.crypto.ec;

import java.util.HashMap;
import java.util.Map;

class ScalarRecodingTable {
    private final Map precomputed = new HashMap();
    private final int twoWords;
    private final int width;
    private final int words;

    ScalarRecodingTable(int t) {
        // -65535 is the mask 0xFFFF0001, so the test passes only for odd t below 65536; 163
        // passes, while 162 and 65537 throw.
        if ((t & (-65535)) != 1) {
            throw new IllegalArgumentException();
        }
        this.width = t;
        // Rounds the width up to whole 64-bit words, so 163 gives 3 words and twoWords 6.
        this.words = (t + 63) >>> 6;
        this.twoWords = 2 * this.words;
        precompute(this.precomputed, t);
    }

    /**
     * Starts at 1 and consumes i3 bits in 32-bit rounds. Each round multiplies the low 32 bits of
     * i2*i4, as unsigned, by i, adds i4 and keeps the high 32 bits. Any leftover bits take one
     * shorter round.
     */
    private static int multiplyShift(int i, int i2, int i3) {
        int i4 = 1;
        for (; i3 >= 32; i3 -= 32) {
            i4 = (int) ((4294967295L & (i2 * i4)) * i + i4 >>> 32);
        }
        if (i3 > 0) {
            // -1 >>> (-i3) keeps the low i3 bits because the shift count is taken mod 32, so the
            // final shift is by i3 rather than 32.
            return (int) ((4294967295L & ((i2 * i4) & (-1 >>> (-i3)))) * i + i4 >>> i3);
        }
        return i4;
    }

    /**
     * For t = 163, t-2 = 161 has bit length 8. The powers of two 1 to 64 are checked and only 64
     * is stored. The low-bit prefixes 1 and 33, found at set bits 5 and 7, are below 64 and
     * skipped.
     */
    private static void precompute(Map map, int i) {
        int i2 = i - 2;
        int i3 = 32 - text.IntUtils.leadingZeros(i2);
        int factor = math.IntMath.inverse(-i);
        for (int i4 = 1; i4 < i3; i4++) {
            int i5 = 1 << (i4 - 1);
            // Keys below 64 are never stored, and containsKey stops a key that both loops reach
            // from being computed twice.
            if (i5 >= 64 && !map.containsKey(text.IntUtils.valueOf(i5))) {
                map.put(text.IntUtils.valueOf(i5), text.IntUtils.valueOf(multiplyShift(i, factor, i5)));
            }
            int i6 = 1 << i4;
            if ((i2 & i6) != 0) {
                int i7 = (i6 - 1) & i2;
                if (i7 >= 64 && !map.containsKey(text.IntUtils.valueOf(i7))) {
                    map.put(text.IntUtils.valueOf(i7), text.IntUtils.valueOf(multiplyShift(i, factor, i7)));
                }
            }
        }
    }
}
