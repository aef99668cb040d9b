/*
 * Holds a public key as one encoded byte array, passing false to the base class, and returns it
 * through ArrayUtils.copy.
 */
package app.crypto.ec;

public class EncodedPublicKey extends KeyParameterBase {
    byte[] encoded;

    public EncodedPublicKey(Preconditions preconditions, byte[] bArr) {
        super(false, preconditions);
        this.encoded = text.ArrayUtils.copy(bArr);
    }

    public byte[] getEncoded() {
        return text.ArrayUtils.copy(this.encoded);
    }
}
