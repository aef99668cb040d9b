/*
 * Scrolling contract over Compose ScrollState: bind a state, reset, scroll to a y offset, and set
 * field items and a listener.
 */
package feedback.ui;

import androidx.compose.foundation.ScrollState;

import java.util.List;

public interface ScrollController {
    void bindScroll(ScrollState state);

    void reset();

    void scrollTo(int y);

    void setItems(List<BaseFieldComponent> items);

    void setListener(BaseFieldComponent listener);
}
