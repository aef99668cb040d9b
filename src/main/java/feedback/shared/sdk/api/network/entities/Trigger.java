/*
 * Holds a targeting trigger: a TargetingValue, an array of TargetingAttribute conditions, a
 * multiVisited flag and an int counts. All are set once in the constructor, and the attributes
 * array is returned by reference, so changes to it show in the trigger.
 */
package feedback.shared.sdk.api.network.entities;

public final class Trigger {
    private final TargetingValue value;
    private final TargetingAttribute[] attributes;
    private final boolean multiVisited;
    private final int counts;

    public Trigger(TargetingValue value, TargetingAttribute[] attributes, boolean multiVisited, int counts) {
        this.value = value;
        this.attributes = attributes;
        this.multiVisited = multiVisited;
        this.counts = counts;
    }

    public TargetingValue getValue() {
        return value;
    }

    public TargetingAttribute[] getAttributes() {
        return attributes;
    }

    public boolean isMultiVisited() {
        return multiVisited;
    }

    public int getCounts() {
        return counts;
    }
}
