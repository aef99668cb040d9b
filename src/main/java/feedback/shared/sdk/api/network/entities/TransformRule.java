/*
 * Kinds of test a condition applies: equal, contain, filled or unfilled.
 */
package feedback.shared.sdk.api.network.entities;

public enum TransformRule {
    EQUAL,
    CONTAIN,
    FILLED,
    UNFILLED
}
