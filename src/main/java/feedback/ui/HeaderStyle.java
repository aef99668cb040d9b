package feedback.ui;

/**
 * Style of a header item; no caller reads its members.
 */
public final class HeaderStyle {
}
