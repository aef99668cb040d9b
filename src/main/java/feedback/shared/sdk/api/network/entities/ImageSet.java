/*
 * Holds a single ImageSource under the name x3, returned as is.
 */
package feedback.shared.sdk.api.network.entities;

public final class ImageSet {
    private final ImageSource x3;

    public ImageSet(ImageSource x3) {
        this.x3 = x3;
    }

    public ImageSource getX3() {
        return x3;
    }
}
