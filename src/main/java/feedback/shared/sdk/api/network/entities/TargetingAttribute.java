/*
 * Pairs an attribute name with an AttributeRule and three string values: value, valueFrom and
 * valueTo. All three are plain strings, so the dates and numbers for the DATE_RANGE and
 * NUMBER_RANGE rules arrive as text, and any of them may be null. Nothing here checks that the
 * values set match the rule.
 */
package feedback.shared.sdk.api.network.entities;

public final class TargetingAttribute {
    private final String attributeName;
    private final AttributeRule rule;
    private final String value;
    private final String valueFrom;
    private final String valueTo;

    public TargetingAttribute(String attributeName, AttributeRule rule, String value, String valueFrom, String valueTo) {
        this.attributeName = attributeName;
        this.rule = rule;
        this.value = value;
        this.valueFrom = valueFrom;
        this.valueTo = valueTo;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public AttributeRule getRule() {
        return rule;
    }

    public String getValue() {
        return value;
    }

    public String getValueFrom() {
        return valueFrom;
    }

    public String getValueTo() {
        return valueTo;
    }
}
