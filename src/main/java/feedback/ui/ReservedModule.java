/*
 * Stateless class with only a no-argument constructor.
 */
package feedback.ui;

public final class ReservedModule {
    public ReservedModule() {
    }
}
