/*
 * A section of a screen: one item, a list of items, a count and an emptiness check.
 */
package feedback.ui;

import java.util.List;

public interface ScreenSection {
    FeedbackItem getItem();

    int getCount();

    boolean isEmpty();

    List getItems();
}
