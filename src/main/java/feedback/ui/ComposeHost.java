/*
 * Contract for a host that renders composable content into an Android View and exposes its owner
 * PageState, state holder and a progress setter. It also accepts show, change, hide and dismiss
 * callbacks and composes itself given a Composer and flags.
 */
package feedback.ui;

import android.view.View;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public interface ComposeHost {
    View createView(ComposableLambda content);

    PageState getOwner();

    void setProgress(int value);

    ComposeStateHolder getState();

    void setOnShow(Function0 listener);

    void setOnChange(Function1 listener);

    void setOnHide(Function0 listener);

    void setOnDismiss(Function0 listener);

    void compose(Composer composer, int flags);
}
