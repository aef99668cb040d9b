/*
 * Keeps the numeric parameters of a binary curve and derives byte sizes from the degree. For
 * degree 163, fieldByteLength is (163+7)>>>3 = 21 and doubleFieldByteLength is (326+7)>>>3 = 41.
 * The constructor also builds a ScalarRecodingTable, so it throws unless the degree is odd and
 * below 65536.
 */
package app.crypto.ec;

class BinaryCurveParams {
    private int a0;
    private int a1;
    private int byteLength;
    private int cofactor;
    private int degree;
    private int doubleFieldByteLength;
    private int fieldByteLength;
    private int halfCofactor;
    private int mu;
    private final ScalarRecodingTable precomputedTable;

    public BinaryCurveParams(int i, int i2, int i3, int i4, int i5, int i6) {
        this.degree = i;
        this.cofactor = i2;
        this.a0 = i3;
        this.a1 = i5;
        this.mu = i6;
        this.halfCofactor = i2 / 2;
        // The fourth argument is used only through this whole-byte quotient; for example 233 gives
        // 29.
        this.byteLength = i4 / 8;
        this.fieldByteLength = (i + 7) >>> 3;
        this.doubleFieldByteLength = ((i * 2) + 7) >>> 3;
        this.precomputedTable = new ScalarRecodingTable(i);
    }
}
