/*
 * Common view of one feedback form element: its id, value, type, labels, options, scale and
 * optional styling parts.
 */
package feedback.ui;

import java.util.List;

public interface FeedbackItem {
    HeaderStyle getHeaderStyle();

    String getId();

    ItemExtras getExtras();

    ItemLabels getLabels();

    ItemLayout getLayout();

    List getOptions();

    IndexedItem getScale();

    FieldValidation getTextStyle();

    ItemType getType();

    String getValue();
}
