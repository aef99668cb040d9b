/*
 * Supplies a NetworkMonitor built by LoggingModule.createMonitor from a Context and a Logger. Each
 * get() call resolves both dependencies afresh through their providers and forwards them to
 * provide.
 */
package di2;

import android.content.Context;

import core.Logger;
import monitoring.NetworkMonitor;

public final class NetworkMonitorFactory implements dagger.internal.Factory {
  private final LoggingModule module;

  private final dagger.internal.Provider contextProvider;

  private final dagger.internal.Provider loggerProvider;

  public NetworkMonitorFactory(LoggingModule module, dagger.internal.Provider contextProvider,
      dagger.internal.Provider loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Context is fetched before Logger, and both casts are checked only here.
   */
  @Override
  public NetworkMonitor get() {
    return provide(module, (Context) contextProvider.get(), (Logger) loggerProvider.get());
  }

  public static NetworkMonitorFactory create(LoggingModule module, dagger.internal.Provider contextProvider,
      dagger.internal.Provider loggerProvider) {
    return new NetworkMonitorFactory(module, contextProvider, loggerProvider);
  }

  /**
   * Rejects a null monitor with NullPointerException via checkNotNullFromProvides, so callers
   * never receive null from this factory.
   */
  public static NetworkMonitor provide(LoggingModule module, Context context, Logger logger) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createMonitor(context, logger));
  }
}
