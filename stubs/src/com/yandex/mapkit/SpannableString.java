// Stand-in for Yandex MapKit (com.yandex.mapkit), which no registry serves: a text with highlighted spans (none here).
package com.yandex.mapkit;

public class SpannableString {
    private final String text;

    public SpannableString(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
