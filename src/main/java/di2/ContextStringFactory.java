package di2;

import android.content.Context;

/**
 * Supplies the String that DataModule.getAppInstallDate returns for the resolved Context.
 */
public final class ContextStringFactory implements D9.d {
  private final DataModule component;

  private final D9.h_2 contextProvider;

  public ContextStringFactory(DataModule component, D9.h_2 contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    // The Context is resolved and the value computed again on every call.
    return provide(component, (Context) contextProvider.get());
  }

  public static ContextStringFactory create(DataModule component,
      D9.h_2 contextProvider) {
    return new ContextStringFactory(component, contextProvider);
  }

  public static String provide(DataModule component, Context context) {
    return D9.g_2.d(component.getAppInstallDate(context));
  }
}
