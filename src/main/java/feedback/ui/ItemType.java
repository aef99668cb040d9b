/*
 * Kinds of feedback form element; FeedbackItem.getType returns one of these.
 */
package feedback.ui;

public enum ItemType {
    Header,
    Text,
    Comment,
    Smiles,
    Email,
    Image,
    RadioButtons,
    CheckBoxes,
    Nps,
    Screenshot,
    Rating,
    Privacy,
    Button,
    Stars
}
