/*
 * Pairs the AsymmetricKey flag with a Preconditions object, which getCurve returns as it was
 * given; the two key subclasses pass true or false.
 */
package app.crypto.ec;

public abstract class KeyParameterBase extends keys.AsymmetricKey {
    private Preconditions curve;

    public KeyParameterBase(boolean z, Preconditions preconditions) {
        super(z);
        this.curve = preconditions;
    }

    public Preconditions getCurve() {
        return this.curve;
    }
}
