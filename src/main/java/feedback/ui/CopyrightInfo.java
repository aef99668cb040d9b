package feedback.ui;

import feedback.shared.sdk.api.network.entities.Copyright;
import feedback.shared.sdk.api.network.entities.ImageSet;

public final class CopyrightInfo implements ScreenConfig {
    public final Copyright copyright;

    public CopyrightInfo(Copyright copyright) {
        this.copyright = copyright;
    }

    @Override
    public final CopyrightImage getSettings() {
        Copyright copyright = this.copyright;
        if (copyright == null) {
            return null;
        }
        ImageSet image = copyright.getImage();
        if (image == null) {
            return null;
        }
        // The URL and the bitmap both come from the image set's x3 variant.
        return new CopyrightImage(image.getX3().getUrl(), image.getX3().getBitmap());
    }

    @Override
    public final boolean isEnabled() {
        Copyright copyright = this.copyright;
        if (copyright == null) {
            return false;
        }
        return copyright.isShow();
    }

    @Override
    public final String getTitle() {
        Copyright copyright = this.copyright;
        if (copyright == null) {
            return null;
        }
        // The title comes from the href value, not from a separate text field.
        return copyright.getHref();
    }
}
