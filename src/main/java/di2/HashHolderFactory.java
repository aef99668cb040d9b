package di2;

import app.analytics.factory.HashHolder;
import endpoint.EndPointRegulator;
import user.UserManager;

/**
 * Supplies HashHolder from LoggingModule using a UserManager and an EndPointRegulator.
 */
public final class HashHolderFactory implements D9.d {
  private final LoggingModule module;

  private final D9.h_2 userManagerProvider;

  private final D9.h_2 endPointRegulatorProvider;

  public HashHolderFactory(LoggingModule module, D9.h_2 userManagerProvider,
      D9.h_2 endPointRegulatorProvider) {
    this.module = module;
    this.userManagerProvider = userManagerProvider;
    this.endPointRegulatorProvider = endPointRegulatorProvider;
  }

  @Override
  public HashHolder get() {
    // Both providers are resolved on each call, user manager first. Each must yield its cast type,
    // or ClassCastException follows.
    return provide(module, (UserManager) userManagerProvider.get(), (EndPointRegulator) endPointRegulatorProvider.get());
  }

  public static HashHolderFactory create(LoggingModule module, D9.h_2 userManagerProvider,
      D9.h_2 endPointRegulatorProvider) {
    return new HashHolderFactory(module, userManagerProvider, endPointRegulatorProvider);
  }

  public static HashHolder provide(LoggingModule module, UserManager userManager,
      EndPointRegulator endPointRegulator) {
    return D9.g_2.d(module.createHashHolder(userManager, endPointRegulator));
  }
}
