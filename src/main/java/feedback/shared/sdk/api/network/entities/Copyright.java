package feedback.shared.sdk.api.network.entities;

public final class Copyright {
    private final boolean show;
    private final String href;
    private final ImageSet image;

    public Copyright(boolean show, String href, ImageSet image) {
        this.show = show;
        this.href = href;
        this.image = image;
    }

    public boolean isShow() {
        return show;
    }

    public String getHref() {
        return href;
    }

    public ImageSet getImage() {
        return image;
    }
}
