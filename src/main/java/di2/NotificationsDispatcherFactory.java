package di2;

import app.analytics.factory.HashHolder;
import android.content.Context;

import dispatch.NotificationsDispatcher;
import monitoring.Logger;
import network.NetworkClient;
import settings.AppConfig;
import settings.SystemNotificationsPermissionProvider;
import settings.UserDataProvider;

/**
 * Supplies NotificationsDispatcher from NotificationsModule, built from seven dependencies that
 * are all resolved in get().
 */
public final class NotificationsDispatcherFactory implements D9.d {
  private final NotificationsModule component;

  private final D9.h_2 contextProvider;

  private final D9.h_2 networkClientProvider;

  private final D9.h_2 appConfigProvider;

  private final D9.h_2 permissionsProvider;

  private final D9.h_2 userDataProvider;

  private final D9.h_2 loggerProvider;

  private final D9.h_2 hashHolderProvider;

  public NotificationsDispatcherFactory(NotificationsModule component, D9.h_2 contextProvider,
      D9.h_2 networkClientProvider, D9.h_2 appConfigProvider, D9.h_2 permissionsProvider,
      D9.h_2 userDataProvider, D9.h_2 loggerProvider, D9.h_2 hashHolderProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.networkClientProvider = networkClientProvider;
    this.appConfigProvider = appConfigProvider;
    this.permissionsProvider = permissionsProvider;
    this.userDataProvider = userDataProvider;
    this.loggerProvider = loggerProvider;
    this.hashHolderProvider = hashHolderProvider;
  }

  @Override
  public NotificationsDispatcher get() {
    // Providers are resolved left to right on each call. permissionsProvider must yield a
    // SystemNotificationsPermissionProvider, and userDataProvider a UserDataProvider.
    return provide(component, (Context) contextProvider.get(), (NetworkClient) networkClientProvider.get(), (AppConfig) appConfigProvider.get(), (SystemNotificationsPermissionProvider) permissionsProvider.get(), (UserDataProvider) userDataProvider.get(), (Logger) loggerProvider.get(), (HashHolder) hashHolderProvider.get());
  }

  public static NotificationsDispatcherFactory create(NotificationsModule component, D9.h_2 contextProvider,
      D9.h_2 networkClientProvider, D9.h_2 appConfigProvider, D9.h_2 permissionsProvider,
      D9.h_2 userDataProvider, D9.h_2 loggerProvider, D9.h_2 hashHolderProvider) {
    // Every provider has the same raw type, so swapped arguments compile and fail only at the
    // first get().
    return new NotificationsDispatcherFactory(component, contextProvider, networkClientProvider, appConfigProvider, permissionsProvider, userDataProvider, loggerProvider, hashHolderProvider);
  }

  public static NotificationsDispatcher provide(NotificationsModule component, Context context,
      NetworkClient networkClient, AppConfig appConfig, SystemNotificationsPermissionProvider permissions,
      UserDataProvider userData, Logger logger, HashHolder hashHolder) {
    // Arguments are positional, so the parameter order must match createNotificationsDispatcher.
    return D9.g_2.d(component.createNotificationsDispatcher(context, networkClient, appConfig, permissions, userData, logger, hashHolder));
  }
}
