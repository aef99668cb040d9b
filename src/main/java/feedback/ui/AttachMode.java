/*
 * Lists the two attach modes, ATTACH and TAKE, as distinct enum constants.
 */
package feedback.ui;

public enum AttachMode {
    ATTACH,
    TAKE
}
