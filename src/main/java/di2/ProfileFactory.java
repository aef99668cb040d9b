package di2;

import android.content.Context;

import monitoring.Logger;

/**
 * Supplies a Logger from DataModule.createExceptionLogger for the resolved Context.
 */
public final class ProfileFactory implements D9.d {
  private final DataModule component;

  private final D9.h_2 contextProvider;

  public ProfileFactory(DataModule component, D9.h_2 contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public Logger get() {
    // The Context is resolved on every call, so contextProvider must yield a Context.
    return provide(component, (Context) contextProvider.get());
  }

  public static ProfileFactory create(DataModule component,
      D9.h_2 contextProvider) {
    return new ProfileFactory(component, contextProvider);
  }

  public static Logger provide(DataModule component, Context context) {
    return D9.g_2.d(component.createExceptionLogger(context));
  }
}
