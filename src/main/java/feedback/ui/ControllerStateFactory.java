/*
 * Provider that returns a fresh ControllerState on every get call, built without arguments.
 */
package feedback.ui;

public final class ControllerStateFactory implements ControllerStateProvider {
    public final ReservedModule module;

    public ControllerStateFactory(ReservedModule reservedModule) {
        this.module = reservedModule;
    }

    @Override
    public final ControllerState get() {
        return new ControllerState();
    }
}
