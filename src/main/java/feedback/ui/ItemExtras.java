package feedback.ui;

/**
 * Extra settings of a form item; no caller reads its members.
 */
public final class ItemExtras {
}
