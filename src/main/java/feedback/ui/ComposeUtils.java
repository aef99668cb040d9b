/*
 * Runs a composable content lambda with its updater, composer and change flags, then opens a
 * replaceable group with the given key.
 */
package feedback.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;

import kotlin.jvm.functions.Function3;

public abstract class ComposeUtils {
    public static void updateGroup(int changed, Function3 function3, SkippableUpdater skippableUpdater, Composer composer, int groupKey) {
        function3.invoke(skippableUpdater, composer, Integer.valueOf(changed));
        composer.startReplaceableGroup(groupKey);
    }
}
