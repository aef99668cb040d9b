/*
 * Reads a boolean through DataModule.readBooleanPreference, using the CommonPreferences instance
 * from flagProvider.
 */
package di2;

import preferences.CommonPreferences;

public final class EnabledFlagFactory implements dagger.internal.Factory {
  private final DataModule component;

  private final dagger.internal.Provider flagProvider;

  public EnabledFlagFactory(DataModule component, dagger.internal.Provider flagProvider) {
    this.component = component;
    this.flagProvider = flagProvider;
  }

  /**
   * The primitive returned by provide is autoboxed to Boolean. No null check is applied, since a
   * primitive result cannot be null.
   */
  @Override
  public Boolean get() {
    return provide(component, (CommonPreferences) flagProvider.get());
  }

  public static EnabledFlagFactory create(DataModule component, dagger.internal.Provider flagProvider) {
    return new EnabledFlagFactory(component, flagProvider);
  }

  public static boolean provide(DataModule component, CommonPreferences flag) {
    return component.readBooleanPreference(flag);
  }
}
