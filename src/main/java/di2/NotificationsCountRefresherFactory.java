package di2;

import app.analytics.factory.HashHolder;
import monitoring.Logger;
import network.NetworkClient;
import app.usecase.NotificationsCountRefresher;
import user.UserManager;

/**
 * Supplies NotificationsCountRefresher from DataModule with a NetworkClient, a UserManager, a
 * HashHolder and a Logger.
 */
public final class NotificationsCountRefresherFactory implements D9.d {
  private final DataModule component;

  private final D9.h_2 networkClientProvider;

  private final D9.h_2 sessionProvider;

  private final D9.h_2 hashHolderProvider;

  private final D9.h_2 loggerProvider;

  public NotificationsCountRefresherFactory(DataModule component, D9.h_2 networkClientProvider,
      D9.h_2 sessionProvider, D9.h_2 hashHolderProvider,
      D9.h_2 loggerProvider) {
    this.component = component;
    this.networkClientProvider = networkClientProvider;
    this.sessionProvider = sessionProvider;
    this.hashHolderProvider = hashHolderProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public NotificationsCountRefresher get() {
    // Providers are resolved left to right on each call. sessionProvider must yield a UserManager,
    // and any mismatch throws ClassCastException.
    return provide(component, (NetworkClient) networkClientProvider.get(), (UserManager) sessionProvider.get(), (HashHolder) hashHolderProvider.get(), (Logger) loggerProvider.get());
  }

  public static NotificationsCountRefresherFactory create(DataModule component, D9.h_2 networkClientProvider,
      D9.h_2 sessionProvider, D9.h_2 hashHolderProvider,
      D9.h_2 loggerProvider) {
    // All four providers share one raw type, so a swapped argument compiles and fails only in
    // get().
    return new NotificationsCountRefresherFactory(component, networkClientProvider, sessionProvider, hashHolderProvider, loggerProvider);
  }

  public static NotificationsCountRefresher provide(DataModule component, NetworkClient networkClient,
      UserManager session, HashHolder hashHolder, Logger logger) {
    return D9.g_2.d(component.createNotificationsCountUseCase(networkClient, session, hashHolder, logger));
  }
}
