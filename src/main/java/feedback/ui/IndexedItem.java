/*
 * Immutable pairing of an int position with a FeedbackFieldRatingMessages item.
 */
package feedback.ui;

public final class IndexedItem {
    public final int index;
    public final FeedbackFieldRatingMessages item;

    public IndexedItem(int index, FeedbackFieldRatingMessages item) {
        this.index = index;
        this.item = item;
    }
}
