/*
 * Kinds of comparison a targeting attribute applies to its values.
 */
package feedback.shared.sdk.api.network.entities;

public enum AttributeRule {
    EQUAL,
    LIST,
    CONTAIN,
    DATE_RANGE,
    NUMBER_RANGE
}
