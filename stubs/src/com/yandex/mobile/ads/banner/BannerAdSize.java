// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), which no registry serves.
// A size in dp; a width of 0 or less takes the screen's width.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize {
    private final int width;
    private final int height;

    public BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth(Context context) {
        return width > 0 ? width : context.getResources().getConfiguration().screenWidthDp;
    }

    public int getHeight(Context context) {
        return height;
    }

    public int getWidthInPixels(Context context) {
        return Math.round(getWidth(context) * context.getResources().getDisplayMetrics().density);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(getHeight(context) * context.getResources().getDisplayMetrics().density);
    }
}
