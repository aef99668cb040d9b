/*
 * Stateless class; ComponentInjector passes an instance to ScreenStateFactory and ViewModelSource.
 */
package feedback.ui;

public final class PlaceholderModule {
    public PlaceholderModule() {
    }
}
