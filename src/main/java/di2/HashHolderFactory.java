/*
 * Creates a HashHolder from a UserManager and an EndPointRegulator via
 * LoggingModule.createHashHolder. get() resolves both through raw providers on every call and
 * delegates to the static provide, which can also be used on its own when the two values are
 * already at hand.
 */
package di2;

import app.analytics.factory.HashHolder;
import app.endpoint.EndPointRegulator;
import user.UserManager;

public final class HashHolderFactory implements dagger.internal.Factory {
  private final LoggingModule module;

  private final dagger.internal.Provider userManagerProvider;

  private final dagger.internal.Provider endPointRegulatorProvider;

  public HashHolderFactory(LoggingModule module, dagger.internal.Provider userManagerProvider,
      dagger.internal.Provider endPointRegulatorProvider) {
    this.module = module;
    this.userManagerProvider = userManagerProvider;
    this.endPointRegulatorProvider = endPointRegulatorProvider;
  }

  /**
   * UserManager is requested before EndPointRegulator. A provider that returns another type makes
   * the cast throw ClassCastException.
   */
  @Override
  public HashHolder get() {
    return provide(module, (UserManager) userManagerProvider.get(), (EndPointRegulator) endPointRegulatorProvider.get());
  }

  public static HashHolderFactory create(LoggingModule module, dagger.internal.Provider userManagerProvider,
      dagger.internal.Provider endPointRegulatorProvider) {
    return new HashHolderFactory(module, userManagerProvider, endPointRegulatorProvider);
  }

  public static HashHolder provide(LoggingModule module, UserManager userManager,
      EndPointRegulator endPointRegulator) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createHashHolder(userManager, endPointRegulator));
  }
}
