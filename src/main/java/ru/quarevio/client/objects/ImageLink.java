/*
 * Holds an image's base URL and title plus separate low- and max-quality URLs, and carries them
 * between components through Parcelable or Java serialization. The single-URL constructor uses the
 * same address as both base and max URL. getUrlForQuality returns the stored URLs for HIGH and
 * VERY_LOW; for any other quality it builds a URL by putting the base URL into that quality's
 * pattern.
 */
package ru.quarevio.client.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageLink implements Serializable, Parcelable {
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

    public ImageLink(String url) {
        mUrl = url;
        mTitle = null;
        mMaxUrl = url;
        mLowUrl = null;
    }

    /**
     * Fields are read in the same order writeToParcel writes them (url, title, low, max); changing
     * one order without the other swaps values.
     */
    public ImageLink(Parcel in) {
        mUrl = in.readString();
        mTitle = in.readString();
        mLowUrl = in.readString();
        mMaxUrl = in.readString();
    }

    @Deprecated
    public enum ImageQuality {
        /**
         * Each pattern has one %s slot for the base URL; for example MEDIUM with base "img/1"
         * formats to "img/1-ppage400.jpg".
         */
        VERY_LOW("%s-h100.jpg"), LOW("%s-ppage300.jpg"),
        MEDIUM("%s-ppage400.jpg"), HIGH("%s-profi_max.jpg"),
        FULL("%s-ppage800s.jpg");

        ImageQuality(String linkExtension) {
            this.mLinkExtension = linkExtension;
        }

        private String mLinkExtension;

        public String getLinkExtension() {
            return mLinkExtension;
        }
    }

    public String getLowUrl() {
        return mLowUrl;
    }

    @Deprecated
    public String getUrlForQuality(ImageQuality quality) {
        // HIGH and VERY_LOW ignore their patterns and return the stored max and low URLs, either
        // of which may be null.
        switch (quality) {
            case HIGH:
                return mMaxUrl;
            case VERY_LOW:
                return mLowUrl;
            default:
                return String.format(quality.getLinkExtension(), mUrl);
        }
    }

    public void setLowUrl(String lowUrl) {
        this.mLowUrl = lowUrl;
    }

    public void setMaxUrl(String maxUrl) {
        this.mMaxUrl = maxUrl;
    }

    public void setTitle(String title) {
        // This replaces the HTML "&nbsp;" entity with a plain space. A null title throws
        // NullPointerException.
        mTitle = title.replace("&nbsp;", " ");
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mTitle);
        dest.writeString(mLowUrl);
        dest.writeString(mMaxUrl);
    }

    public static final Creator<ImageLink> CREATOR = new Creator<ImageLink>() {
        @Override
        public ImageLink createFromParcel(Parcel in) {
            return new ImageLink(in);
        }

        @Override
        public ImageLink[] newArray(int size) {
            return new ImageLink[size];
        }
    };
}
