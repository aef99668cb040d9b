package ru.quarevio;

import java.util.List;
import ru.quarevio.android.wizard.impl.mapsuggest.data.MapSuggestItem;

/** The map suggest dialog as its presenter drives it; the presenter's names are each one of the dialog's calls. */
public interface MapSuggestView {
    boolean isAdded();

    void setSuggests(List<MapSuggestItem> services);

    void setSubmitVisible(boolean visible);

    void closeDialog();

    void setLoading(boolean isLoading);

    void setSearchText(String searchText);

    default void showItems(List<MapSuggestItem> items) {
        setSuggests(items);
    }

    default void close() {
        closeDialog();
    }

    /** A failure closes the dialog at once; a chosen suggestion keeps it, loading, until its point is found. */
    default void closeWithResult(boolean success) {
        if (!success) closeDialog();
    }
}
