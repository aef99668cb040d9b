/*
 * Stateless factory, shared through one static instance, that returns a new empty ItemHolder on
 * each get.
 */
package feedback.ui;

import dagger.internal.Factory;

public final class ItemHolderFactory implements Factory {

    public abstract static class Holder {
        public static final ItemHolderFactory INSTANCE = new ItemHolderFactory();
    }

    @Override
    public final Object get() {
        return new ItemHolder();
    }
}
