package di2;

import android.content.Context;
import config.ClickhouseJson;
import preferences.CommonPreferences;

/**
 * Supplies CommonPreferences from DataModule. The Context and ClickhouseJson are resolved only
 * when get() runs.
 */
public final class RepositoryFactory implements D9.d {
  private final DataModule component;

  private final D9.h_2 contextProvider;

  private final D9.h_2 configProvider;

  public RepositoryFactory(DataModule component, D9.h_2 contextProvider,
      D9.h_2 configProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public CommonPreferences get() {
    // Provider order matters: contextProvider must yield a Context and configProvider a
    // ClickhouseJson, else ClassCastException.
    return provide(component, (Context) contextProvider.get(), (ClickhouseJson) configProvider.get());
  }

  public static RepositoryFactory create(DataModule component, D9.h_2 contextProvider,
      D9.h_2 configProvider) {
    return new RepositoryFactory(component, contextProvider, configProvider);
  }

  public static CommonPreferences provide(DataModule component, Context context,
      ClickhouseJson config) {
    return D9.g_2.d(component.createCommonPreferences(context, config));
  }
}
