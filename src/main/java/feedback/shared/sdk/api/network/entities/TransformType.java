/*
 * Kinds of target a transform can point to, from a field to a deeplink.
 */
package feedback.shared.sdk.api.network.entities;

public enum TransformType {
    FIELD,
    BUTTON,
    PAGE,
    URL,
    DEEPLINK
}
