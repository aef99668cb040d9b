/*
 * Mutable holder of a single list of items, empty at creation.
 */
package feedback.ui;

import java.util.ArrayList;

public final class ItemHolder {
    public final ArrayList items = new ArrayList();
}
