/*
 * Dagger factory that returns a new, empty LinkedHashMap on each get and checks it as a non-null
 * provides result.
 */
package feedback.ui;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.LinkedHashMap;

public final class LinkedHashMapFactory implements Factory {
    public final FeedbackModule module;

    public LinkedHashMapFactory(FeedbackModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        // Calling getClass makes a null module fail with NullPointerException before the map is
        // built.
        this.module.getClass();
        return Preconditions.checkNotNullFromProvides(new LinkedHashMap());
    }
}
