/*
 * Wraps the Trigger that carries a campaign's targeting.
 */
package feedback.shared.sdk.api.network.entities;

public final class Targeting {
    private final Trigger trigger;

    public Targeting(Trigger trigger) {
        this.trigger = trigger;
    }

    public Trigger getTrigger() {
        return trigger;
    }
}
