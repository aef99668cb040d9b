/*
 * Exposes a Compose MutableState and sets a color at given start coordinates.
 */
package feedback.ui;

import androidx.compose.runtime.MutableState;

public interface ComposeStateHolder {
    void setColor(int startX, int startY, IntValueHolder color);

    MutableState getState();
}
