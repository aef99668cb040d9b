/*
 * Builds a UserManager, the type get() returns, from a Context, AccountPreferences, AppsFlyerLib
 * and Logger via DataModule.createUserManager. get() pulls the four dependencies from its
 * providers each time it is called and passes them to the static provide. provide can also be
 * called directly with values that are already resolved, bypassing the providers.
 */
package di2;

import account.AccountPreferences;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import core.Logger;
import user.UserManager;

public final class AppsFlyerFactory implements dagger.internal.Factory {
  private final DataModule component;

  private final dagger.internal.Provider contextProvider;

  private final dagger.internal.Provider accountPreferencesProvider;

  private final dagger.internal.Provider appsFlyerProvider;

  private final dagger.internal.Provider loggerProvider;

  public AppsFlyerFactory(DataModule component, dagger.internal.Provider contextProvider,
      dagger.internal.Provider accountPreferencesProvider, dagger.internal.Provider appsFlyerProvider,
      dagger.internal.Provider loggerProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.appsFlyerProvider = appsFlyerProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Providers are queried left to right, context first and logger last, once per call. Each result
   * is cast from the raw provider type, so a mismatched binding surfaces here as
   * ClassCastException.
   */
  @Override
  public UserManager get() {
    return provide(component, (Context) contextProvider.get(), (AccountPreferences) accountPreferencesProvider.get(), (AppsFlyerLib) appsFlyerProvider.get(), (Logger) loggerProvider.get());
  }

  public static AppsFlyerFactory create(DataModule component, dagger.internal.Provider contextProvider,
      dagger.internal.Provider accountPreferencesProvider, dagger.internal.Provider appsFlyerProvider,
      dagger.internal.Provider loggerProvider) {
    return new AppsFlyerFactory(component, contextProvider, accountPreferencesProvider, appsFlyerProvider, loggerProvider);
  }

  /**
   * Returns whatever createUserManager yields, but throws NullPointerException instead of
   * returning null.
   */
  public static UserManager provide(DataModule component, Context context,
      AccountPreferences accountPreferences, AppsFlyerLib appsFlyer, Logger logger) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createUserManager(context, accountPreferences, appsFlyer, logger));
  }
}
