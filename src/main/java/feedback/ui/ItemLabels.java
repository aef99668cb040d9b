/*
 * Two immutable text labels of a form item: first and second.
 */
package feedback.ui;

public final class ItemLabels {
    public final String first;
    public final String second;

    public ItemLabels(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
