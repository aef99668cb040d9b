/*
 * Three display modes: enabled checkbox, disabled checkbox, or plain text.
 */
package feedback.ui;

public enum CheckboxMode {
    CheckboxEnabled,
    CheckboxDisabled,
    Text
}
