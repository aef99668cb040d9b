/*
 * Adapts a network Button entity to the FeedbackItem interface so it appears as a button-type
 * item. Only the id and value come from the wrapped Button; the type is always Button, options are
 * empty, and header, layout, text style and extras are null.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.Button;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ButtonItem implements FeedbackItem {
    public final Button button;

    @Override
    public final HeaderStyle getHeaderStyle() {
        return null;
    }

    @Override
    public final ItemLayout getLayout() {
        return null;
    }

    @Override
    public final List getOptions() {
        return CollectionsKt.emptyList();
    }

    @Override
    public final IndexedItem getScale() {
        // Built fresh on each call: a five-point scale with two fixed rating messages, not derived
        // from the button.
        return new IndexedItem(5, new FeedbackFieldRatingMessages("Negative Message", "Positive message"));
    }

    @Override
    public final FieldValidation getTextStyle() {
        return null;
    }

    @Override
    public final ItemType getType() {
        return ItemType.Button;
    }

    public ButtonItem(Button button) {
        this.button = button;
    }

    @Override
    public final String getId() {
        return this.button.getId();
    }

    @Override
    public final String getValue() {
        return this.button.getValue();
    }

    @Override
    public final ItemLabels getLabels() {
        // Fixed labels, the same for every button and independent of the wrapped entity.
        return new ItemLabels("Создать скриншот", "Прикрепить скриншот");
    }

    @Override
    public final ItemExtras getExtras() {
        return null;
    }
}
