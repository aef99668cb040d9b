package di2;

import account.AccountPreferences;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import monitoring.Logger;
import user.UserManager;

/**
 * Supplies UserManager from DataModule.createUserManager, built from a Context,
 * AccountPreferences, AppsFlyerLib and a Logger.
 */
public final class AppsFlyerFactory implements D9.d {
  private final DataModule component;

  private final D9.h_2 contextProvider;

  private final D9.h_2 accountPreferencesProvider;

  private final D9.h_2 appsFlyerProvider;

  private final D9.h_2 loggerProvider;

  public AppsFlyerFactory(DataModule component, D9.h_2 contextProvider,
      D9.h_2 accountPreferencesProvider, D9.h_2 appsFlyerProvider,
      D9.h_2 loggerProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.accountPreferencesProvider = accountPreferencesProvider;
    this.appsFlyerProvider = appsFlyerProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public UserManager get() {
    // All four providers are resolved left to right on each call. appsFlyerProvider must yield an
    // AppsFlyerLib, else ClassCastException.
    return provide(component, (Context) contextProvider.get(), (AccountPreferences) accountPreferencesProvider.get(), (AppsFlyerLib) appsFlyerProvider.get(), (Logger) loggerProvider.get());
  }

  public static AppsFlyerFactory create(DataModule component, D9.h_2 contextProvider,
      D9.h_2 accountPreferencesProvider, D9.h_2 appsFlyerProvider,
      D9.h_2 loggerProvider) {
    return new AppsFlyerFactory(component, contextProvider, accountPreferencesProvider, appsFlyerProvider, loggerProvider);
  }

  public static UserManager provide(DataModule component, Context context,
      AccountPreferences accountPreferences, AppsFlyerLib appsFlyer, Logger logger) {
    return D9.g_2.d(component.createUserManager(context, accountPreferences, appsFlyer, logger));
  }
}
