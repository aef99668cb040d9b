/*
 * A field's validation rule; it holds only whether an answer is required.
 */
package feedback.ui;

public final class FieldValidation {
    private final boolean required;

    public FieldValidation(boolean required) {
        this.required = required;
    }

    public boolean getRequired() {
        return required;
    }
}
