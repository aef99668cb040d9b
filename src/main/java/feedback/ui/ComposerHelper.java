/*
 * Stores the first int as the composer's remembered value, then calls the composer's apply with
 * the second int and the function, in that order.
 */
package feedback.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public abstract class ComposerHelper {
    public static void rememberAndApply(int i, Composer composer, int i2, Function2 function2) {
        composer.updateRememberedValue(i);
        composer.apply(i2, function2);
    }
}
