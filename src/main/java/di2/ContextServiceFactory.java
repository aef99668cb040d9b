package di2;

import account.AccountPreferences;
import android.content.Context;
import config.ClickhouseJson;

/**
 * Supplies AccountPreferences from DataModule using a Context and a ClickhouseJson. It holds
 * providers, not values.
 */
public final class ContextServiceFactory implements D9.d {
  private final DataModule component;

  private final D9.h_2 contextProvider;

  private final D9.h_2 configProvider;

  public ContextServiceFactory(DataModule component, D9.h_2 contextProvider,
      D9.h_2 configProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public AccountPreferences get() {
    // Both providers are resolved on each call. They must yield a Context and a ClickhouseJson, or
    // the cast throws.
    return provide(component, (Context) contextProvider.get(), (ClickhouseJson) configProvider.get());
  }

  public static ContextServiceFactory create(DataModule component, D9.h_2 contextProvider,
      D9.h_2 configProvider) {
    return new ContextServiceFactory(component, contextProvider, configProvider);
  }

  public static AccountPreferences provide(DataModule component, Context context, ClickhouseJson config) {
    return D9.g_2.d(component.createAccountPreferences(context, config));
  }
}
