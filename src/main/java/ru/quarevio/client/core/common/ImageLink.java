/*
 * An image reference holding a base url, a title and separate max- and low-quality urls, which can
 * be passed between screens as a Parcelable or as a Serializable. The parcel is written and read
 * in the same field order: url, title, low, max. The two sides must stay in step. The deprecated
 * ImageQuality path builds urls from the base url by suffix templates, except for the two
 * qualities that map to stored urls.
 */
package ru.quarevio.client.core.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageLink implements android.os.Parcelable, Serializable {

    @Deprecated
    public enum ImageQuality {
        /**
         * Each template has one %s that takes the base url, e.g. MEDIUM with "a/b" gives
         * "a/b-ppage400.jpg".
         */
        VERY_LOW("%s-h100.jpg"),
        LOW("%s-ppage300.jpg"),
        MEDIUM("%s-ppage400.jpg"),
        HIGH("%s-profi_max.jpg"),
        FULL("%s-ppage800s.jpg");

        private String mLinkExtension;

        ImageQuality(String linkExtension) {
            mLinkExtension = linkExtension;
        }

        public final String getLinkExtension() {
            return mLinkExtension;
        }
    }

    private String mUrl;
    private String mTitle;
    private String mMaxUrl;
    private String mLowUrl;

    public ImageLink() {
        mUrl = null;
        mTitle = null;
        mMaxUrl = null;
        mLowUrl = null;
    }

    /**
     * The single url also serves as the max url, so getMaxUrl and HIGH return it until setMaxUrl
     * changes it.
     */
    public ImageLink(String url) {
        this.mUrl = url;
        this.mTitle = null;
        this.mMaxUrl = url;
        this.mLowUrl = null;
    }

    /**
     * Reads in the exact order writeToParcel writes: url, title, low, then max; reordering either
     * side would swap the low and max urls.
     */
    public ImageLink(android.os.Parcel in) {
        mUrl = in.readString();
        mTitle = in.readString();
        mLowUrl = in.readString();
        mMaxUrl = in.readString();
    }

    @Override
    public final int describeContents() {
        // 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mTitle);
        dest.writeString(mLowUrl);
        dest.writeString(mMaxUrl);
    }

    public static final android.os.Parcelable.Creator<ImageLink> CREATOR = new Parcelable.Creator<ImageLink>() {
        public ImageLink createFromParcel(android.os.Parcel in) {
            return new ImageLink(in);
        }

        public ImageLink[] newArray(int size) {
            return new ImageLink[size];
        }
    };

    public final String getUrl() {
        return mUrl;
    }

    public final String getTitle() {
        return mTitle;
    }

    public final String getMaxUrl() {
        return mMaxUrl;
    }

    public final String getLowUrl() {
        return mLowUrl;
    }


    public final void setUrl(String url) {
        this.mUrl = url;
    }

    public final void setTitle(String title) {
        // A null title throws NullPointerException. "&nbsp;" becomes a space, e.g. "A&nbsp;B"
        // gives "A B". Titles restored from a Parcel skip this step.
        this.mTitle = title.replace("&nbsp;", " ");
    }

    public final void setMaxUrl(String maxUrl) {
        this.mMaxUrl = maxUrl;
    }

    public final void setLowUrl(String lowUrl) {
        this.mLowUrl = lowUrl;
    }

    @Deprecated
    public final String getUrlForQuality(ImageQuality quality) {
        // VERY_LOW and HIGH return stored urls, which may be null; after ImageLink(url), HIGH
        // returns that url and VERY_LOW returns null.
        switch (quality) {
            case VERY_LOW:
                return mLowUrl;
            case HIGH:
                return mMaxUrl;
            default:
                // LOW, MEDIUM and FULL format their template with mUrl; a null mUrl is formatted
                // as the text "null".
                return String.format(quality.getLinkExtension(), mUrl);
        }
    }
}
