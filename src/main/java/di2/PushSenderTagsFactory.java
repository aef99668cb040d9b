/*
 * Creates a PushSenderAddTagUseCase from a NetworkClient, a Logger, a UserManager and a HashHolder
 * through DataModule.createPushSenderTagsUseCase. The UserManager comes from sessionProvider.
 * get() pulls all four dependencies on every call and hands them to the static provide.
 */
package di2;

import app.analytics.factory.HashHolder;
import core.Logger;
import network.NetworkClient;
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase;
import user.UserManager;

public final class PushSenderTagsFactory implements dagger.internal.Factory {
  private final DataModule component;

  private final dagger.internal.Provider networkClientProvider;

  private final dagger.internal.Provider loggerProvider;

  private final dagger.internal.Provider sessionProvider;

  private final dagger.internal.Provider hashHolderProvider;

  /**
   * The parameter order here is network client, logger, session, hash holder, which differs from
   * NotificationsCountRefresherFactory, where the logger comes last. Callers of create must follow
   * this file's order, because raw Provider types let a swap compile.
   */
  public PushSenderTagsFactory(DataModule component, dagger.internal.Provider networkClientProvider,
      dagger.internal.Provider loggerProvider, dagger.internal.Provider sessionProvider,
      dagger.internal.Provider hashHolderProvider) {
    this.component = component;
    this.networkClientProvider = networkClientProvider;
    this.loggerProvider = loggerProvider;
    this.sessionProvider = sessionProvider;
    this.hashHolderProvider = hashHolderProvider;
  }

  @Override
  public PushSenderAddTagUseCase get() {
    // The casts from raw providers happen here, so a misordered binding fails with
    // ClassCastException on first use.
    return provide(component, (NetworkClient) networkClientProvider.get(), (Logger) loggerProvider.get(), (UserManager) sessionProvider.get(), (HashHolder) hashHolderProvider.get());
  }

  public static PushSenderTagsFactory create(DataModule component,
      dagger.internal.Provider networkClientProvider, dagger.internal.Provider loggerProvider,
      dagger.internal.Provider sessionProvider, dagger.internal.Provider hashHolderProvider) {
    return new PushSenderTagsFactory(component, networkClientProvider, loggerProvider, sessionProvider, hashHolderProvider);
  }

  public static PushSenderAddTagUseCase provide(DataModule component, NetworkClient networkClient,
      Logger logger, UserManager session, HashHolder hashHolder) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createPushSenderTagsUseCase(networkClient, logger, session, hashHolder));
  }
}
