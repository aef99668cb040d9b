package di2;

import android.content.Context;

import monitoring.Logger;
import monitoring.NetworkMonitor;

/**
 * Supplies NetworkMonitor from LoggingModule.createMonitor using a Context and a Logger.
 */
public final class NetworkMonitorFactory implements D9.d {
  private final LoggingModule module;

  private final D9.h_2 contextProvider;

  private final D9.h_2 loggerProvider;

  public NetworkMonitorFactory(LoggingModule module, D9.h_2 contextProvider,
      D9.h_2 loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public NetworkMonitor get() {
    // Both providers are resolved on each call. The order must be the context first, then the
    // logger.
    return provide(module, (Context) contextProvider.get(), (Logger) loggerProvider.get());
  }

  public static NetworkMonitorFactory create(LoggingModule module, D9.h_2 contextProvider,
      D9.h_2 loggerProvider) {
    return new NetworkMonitorFactory(module, contextProvider, loggerProvider);
  }

  public static NetworkMonitor provide(LoggingModule module, Context context, Logger logger) {
    return D9.g_2.d(module.createMonitor(context, logger));
  }
}
