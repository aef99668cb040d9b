// Stand-in for Yandex MapKit search (com.yandex.mapkit.search), which no registry serves: one suggestion.
package com.yandex.mapkit.search;

import com.yandex.mapkit.SpannableString;

/**
 * MapKit's SuggestItem also gives a distance, tags and an action for each suggestion, which this
 * stub does not carry.
 */
public class SuggestItem {
    public enum Type { UNKNOWN, TOPONYM, BUSINESS, TRANSIT }

    private final Type type;
    private final SpannableString title;
    private final SpannableString subtitle;
    private final String searchText;
    private final String displayText;
    private final String uri;

    public SuggestItem(Type type, SpannableString title, SpannableString subtitle, String searchText, String displayText, String uri) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.searchText = searchText;
        this.displayText = displayText;
        this.uri = uri;
    }

    public Type getType() {
        return type;
    }

    public SpannableString getTitle() {
        return title;
    }

    public SpannableString getSubtitle() {
        return subtitle;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getUri() {
        return uri;
    }
}
