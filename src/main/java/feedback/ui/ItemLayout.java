package feedback.ui;

/**
 * Layout of a form item; no caller reads its members.
 */
public final class ItemLayout {
}
