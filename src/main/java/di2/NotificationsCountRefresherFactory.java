/*
 * Builds a NotificationsCountRefresher from a NetworkClient, a UserManager, a HashHolder and a
 * Logger via DataModule.createNotificationsCountUseCase. The sessionProvider field is the source
 * of the UserManager argument. get() resolves the four dependencies on each call and passes them
 * to the static provide, which fails with NullPointerException on a null result.
 */
package di2;

import app.analytics.factory.HashHolder;
import core.Logger;
import network.NetworkClient;
import app.usecase.NotificationsCountRefresher;
import user.UserManager;

public final class NotificationsCountRefresherFactory implements dagger.internal.Factory {
  private final DataModule component;

  /**
   * The fields hold raw providers, so their element types are enforced only by the casts in get().
   */
  private final dagger.internal.Provider networkClientProvider;

  private final dagger.internal.Provider sessionProvider;

  private final dagger.internal.Provider hashHolderProvider;

  private final dagger.internal.Provider loggerProvider;

  public NotificationsCountRefresherFactory(DataModule component, dagger.internal.Provider networkClientProvider,
      dagger.internal.Provider sessionProvider, dagger.internal.Provider hashHolderProvider,
      dagger.internal.Provider loggerProvider) {
    this.component = component;
    this.networkClientProvider = networkClientProvider;
    this.sessionProvider = sessionProvider;
    this.hashHolderProvider = hashHolderProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Java evaluates arguments left to right, so the providers are queried in this order: network
   * client, session, hash holder, logger. Any provider with side effects sees that order.
   */
  @Override
  public NotificationsCountRefresher get() {
    return provide(component, (NetworkClient) networkClientProvider.get(), (UserManager) sessionProvider.get(), (HashHolder) hashHolderProvider.get(), (Logger) loggerProvider.get());
  }

  public static NotificationsCountRefresherFactory create(DataModule component, dagger.internal.Provider networkClientProvider,
      dagger.internal.Provider sessionProvider, dagger.internal.Provider hashHolderProvider,
      dagger.internal.Provider loggerProvider) {
    return new NotificationsCountRefresherFactory(component, networkClientProvider, sessionProvider, hashHolderProvider, loggerProvider);
  }

  public static NotificationsCountRefresher provide(DataModule component, NetworkClient networkClient,
      UserManager session, HashHolder hashHolder, Logger logger) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createNotificationsCountUseCase(networkClient, session, hashHolder, logger));
  }
}
