// Stand-in for the Yandex Mobile Ads SDK (com.yandex.mobile.ads), which no registry serves: plain value holders.
package com.yandex.mobile.ads.common;

public class ImpressionData {
    private final String rawData;

    public ImpressionData(String rawData) {
        this.rawData = rawData;
    }

    public String getRawData() {
        return rawData;
    }
}
