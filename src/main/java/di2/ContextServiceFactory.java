/*
 * Produces AccountPreferences from a Context and a ClickhouseJson by delegating to
 * DataModule.createAccountPreferences. The configProvider field supplies the ClickhouseJson
 * argument.
 */
package di2;

import account.AccountPreferences;
import android.content.Context;
import serialization.ClickhouseJson;

public final class ContextServiceFactory implements dagger.internal.Factory {
  private final DataModule component;

  private final dagger.internal.Provider contextProvider;

  private final dagger.internal.Provider configProvider;

  public ContextServiceFactory(DataModule component, dagger.internal.Provider contextProvider,
      dagger.internal.Provider configProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  /**
   * The context is fetched before the config on each call. Both are cast from raw providers, so a
   * wrong binding type fails here with ClassCastException.
   */
  @Override
  public AccountPreferences get() {
    return provide(component, (Context) contextProvider.get(), (ClickhouseJson) configProvider.get());
  }

  public static ContextServiceFactory create(DataModule component, dagger.internal.Provider contextProvider,
      dagger.internal.Provider configProvider) {
    return new ContextServiceFactory(component, contextProvider, configProvider);
  }

  /**
   * A null from the module causes NullPointerException rather than a null return.
   */
  public static AccountPreferences provide(DataModule component, Context context, ClickhouseJson config) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createAccountPreferences(context, config));
  }
}
