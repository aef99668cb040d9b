/*
 * Wraps one mutable, raw HashMap that is created with the object and never replaced.
 */
package feedback.ui;

import java.util.HashMap;

public final class ResultCache {
    public final HashMap cache = new HashMap();
}
