/*
 * Builds CommonPreferences from a Context and a ClickhouseJson via
 * DataModule.createCommonPreferences. It takes the same two inputs as ContextServiceFactory but
 * calls a different module method.
 */
package di2;

import android.content.Context;
import serialization.ClickhouseJson;
import preferences.CommonPreferences;

public final class RepositoryFactory implements dagger.internal.Factory {
  private final DataModule component;

  private final dagger.internal.Provider contextProvider;

  private final dagger.internal.Provider configProvider;

  public RepositoryFactory(DataModule component, dagger.internal.Provider contextProvider,
      dagger.internal.Provider configProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  /**
   * Context is resolved before config on each call, and both casts go unchecked until this point.
   */
  @Override
  public CommonPreferences get() {
    return provide(component, (Context) contextProvider.get(), (ClickhouseJson) configProvider.get());
  }

  public static RepositoryFactory create(DataModule component, dagger.internal.Provider contextProvider,
      dagger.internal.Provider configProvider) {
    return new RepositoryFactory(component, contextProvider, configProvider);
  }

  /**
   * Returns the module's object, or throws NullPointerException if that object is null.
   */
  public static CommonPreferences provide(DataModule component, Context context,
      ClickhouseJson config) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createCommonPreferences(context, config));
  }
}
