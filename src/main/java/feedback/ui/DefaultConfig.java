/*
 * Empty ScreenSection: items is an empty list, isEmpty is true and the count is 0. getItem returns
 * null, so callers must handle that.
 */
package feedback.ui;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DefaultConfig implements ScreenSection {
    @Override
    public List getItems() {
        return CollectionsKt.emptyList();
    }

    @Override
    public FeedbackItem getItem() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
