/*
 * Two modes, Single and Multi, with no fields or behavior.
 */
package feedback.ui;

public enum InstanceMode {
    Single,
    Multi
}
