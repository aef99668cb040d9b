package feedback.ui;

import di.DependencyFactory;
import di.Providers;

import java.util.LinkedHashMap;

/**
 * Each get() returns a new, empty, insertion-ordered map. The getClass() call throws
 * NullPointerException when module is null.
 */
public final class LinkedHashMapFactory implements DependencyFactory {
    public final FeedbackModule module;

    public LinkedHashMapFactory(FeedbackModule module) {
        this.module = module;
    }

    @Override
    public final Object get() {
        this.module.getClass();
        return Providers.checkNotNull(new LinkedHashMap());
    }
}
