package di2;

import app.analytics.factory.HashHolder;
import monitoring.Logger;
import network.NetworkClient;
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase;
import user.UserManager;

/**
 * Supplies PushSenderAddTagUseCase from DataModule.createPushSenderTagsUseCase.
 */
public final class PushSenderTagsFactory implements D9.d {
  private final DataModule component;

  private final D9.h_2 networkClientProvider;

  private final D9.h_2 loggerProvider;

  private final D9.h_2 sessionProvider;

  private final D9.h_2 hashHolderProvider;

  /**
   * Parameter order differs from NotificationsCountRefresherFactory: the logger comes second, with
   * session and hash holder after it.
   */
  public PushSenderTagsFactory(DataModule component, D9.h_2 networkClientProvider,
      D9.h_2 loggerProvider, D9.h_2 sessionProvider,
      D9.h_2 hashHolderProvider) {
    this.component = component;
    this.networkClientProvider = networkClientProvider;
    this.loggerProvider = loggerProvider;
    this.sessionProvider = sessionProvider;
    this.hashHolderProvider = hashHolderProvider;
  }

  @Override
  public PushSenderAddTagUseCase get() {
    // Each call resolves all four providers. A provider of the wrong type throws
    // ClassCastException here.
    return provide(component, (NetworkClient) networkClientProvider.get(), (Logger) loggerProvider.get(), (UserManager) sessionProvider.get(), (HashHolder) hashHolderProvider.get());
  }

  public static PushSenderTagsFactory create(DataModule component,
      D9.h_2 networkClientProvider, D9.h_2 loggerProvider,
      D9.h_2 sessionProvider, D9.h_2 hashHolderProvider) {
    return new PushSenderTagsFactory(component, networkClientProvider, loggerProvider, sessionProvider, hashHolderProvider);
  }

  public static PushSenderAddTagUseCase provide(DataModule component, NetworkClient networkClient,
      Logger logger, UserManager session, HashHolder hashHolder) {
    return D9.g_2.d(component.createPushSenderTagsUseCase(networkClient, logger, session, hashHolder));
  }
}
