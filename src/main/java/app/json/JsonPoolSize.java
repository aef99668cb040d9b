/*
 * Reads the JSON pool size once, when the class loads, from the system property
 * kotlinx.serialization.json.pool.size.
 */
package app.json;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

public abstract class JsonPoolSize {
    private static final int defaultPoolSize;

    static {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            String property = System.getProperty("kotlinx.serialization.json.pool.size");
            // A missing property and text that is not a whole number both give null, for example
            // "2M" or "".
            result = Result.constructor_impl(property != null ? StringsKt.toIntOrNull(property) : null);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(th));
        }
        Integer num = (Integer) (Result.isFailure_impl(result) ? null : result);
        // A failure or a null falls back to 2097152, which is 2^21.
        defaultPoolSize = num != null ? num.intValue() : 2097152;
    }

    public static final int getDefaultPoolSize() {
        return defaultPoolSize;
    }
}
