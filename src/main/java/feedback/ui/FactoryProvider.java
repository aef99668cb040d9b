/*
 * Stateless factory that hands out a new CheckboxRegistry per get(). InstanceHolder keeps one
 * shared factory instance.
 */
package feedback.ui;

import dagger.internal.Factory;

public final class FactoryProvider implements Factory {
    @Override
    public CheckboxRegistry get() {
        return new CheckboxRegistry();
    }

    public abstract static class InstanceHolder {
        public static final FactoryProvider instance = new FactoryProvider();
    }
}
