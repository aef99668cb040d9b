/*
 * Holds a private key as three byte arrays: a scalar and two point coordinates. getEncoded joins
 * them in scalar, x, y order, with no length markers between the parts.
 */
package app.crypto.ec;

public class EncodedPrivateKey extends KeyParameterBase {
    private byte[] pointX;
    private byte[] pointY;
    private byte[] scalar;

    public EncodedPrivateKey(Preconditions preconditions, byte[] bArr, byte[] bArr2, byte[] bArr3) {
        // true marks this key as the private kind in the base class; EncodedPublicKey passes
        // false.
        super(true, preconditions);
        this.scalar = text.ArrayUtils.copy(bArr);
        this.pointX = text.ArrayUtils.copy(bArr2);
        this.pointY = text.ArrayUtils.copy(bArr3);
    }

    public byte[] getEncoded() {
        return text.ArrayUtils.concat(this.scalar, this.pointX, this.pointY);
    }
}
