/*
 * Supplies an AnalyticsLogger by pulling a Logger, a ClientLogger and a ClickhouseTracker from
 * three providers and handing them to LoggingModule.createAnalyticsLogger. get() resolves these
 * dependencies on each call and delegates to the static provide, which rejects a null result.
 */
package di2;

import clientlogging.ClientLogger;
import core.Logger;
import ru.quarevio.shared.clickhouse.ClickhouseTracker;
import tracking.AnalyticsLogger;

public final class AnalyticsLoggerFactory implements dagger.internal.Factory {
  private final LoggingModule module;

  private final dagger.internal.Provider loggerProvider;

  private final dagger.internal.Provider clientLoggerProvider;

  private final dagger.internal.Provider clickhouseProvider;

  public AnalyticsLoggerFactory(LoggingModule module, dagger.internal.Provider loggerProvider,
      dagger.internal.Provider clientLoggerProvider, dagger.internal.Provider clickhouseProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.clientLoggerProvider = clientLoggerProvider;
    this.clickhouseProvider = clickhouseProvider;
  }

  /**
   * Each call asks every provider again, in argument order: logger, client logger, then tracker.
   * The raw providers are cast here, so a provider that yields another type fails with
   * ClassCastException at this point.
   */
  @Override
  public AnalyticsLogger get() {
    return provide(module, (Logger) loggerProvider.get(), (ClientLogger) clientLoggerProvider.get(), (ClickhouseTracker) clickhouseProvider.get());
  }

  public static AnalyticsLoggerFactory create(LoggingModule module, dagger.internal.Provider loggerProvider,
      dagger.internal.Provider clientLoggerProvider, dagger.internal.Provider clickhouseProvider) {
    return new AnalyticsLoggerFactory(module, loggerProvider, clientLoggerProvider, clickhouseProvider);
  }

  public static AnalyticsLogger provide(LoggingModule module, Logger logger, ClientLogger clientLogger,
      ClickhouseTracker clickhouse) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createAnalyticsLogger(logger, clientLogger, clickhouse));
  }
}
