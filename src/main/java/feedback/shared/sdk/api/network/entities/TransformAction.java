/*
 * Says whether a transform shows its target or transitions to it.
 */
package feedback.shared.sdk.api.network.entities;

public enum TransformAction {
    SHOW,
    TRANSITION
}
