package ru.quarevio;

import java.lang.ref.Reference;

/**
 * The live TokenStorageDelegate, held weakly so that the module never keeps it alive.
 */
public final class WeakRefHolder {
    private WeakRefHolder() {
    }

    public static final class Holder {
        public static volatile Reference<?> ref;

        private Holder() {
        }
    }
}
