package di2;

import clientlogging.ClientLogger;
import monitoring.Logger;
import ru.quarevio.shared.clickhouse.ClickhouseTracker;
import tracking.AnalyticsLogger;

/**
 * Supplies AnalyticsLogger from LoggingModule, not DataModule, combining a Logger, a ClientLogger
 * and a ClickhouseTracker.
 */
public final class AnalyticsLoggerFactory implements D9.d {
  private final LoggingModule module;

  private final D9.h_2 loggerProvider;

  private final D9.h_2 clientLoggerProvider;

  private final D9.h_2 clickhouseProvider;

  public AnalyticsLoggerFactory(LoggingModule module, D9.h_2 loggerProvider,
      D9.h_2 clientLoggerProvider, D9.h_2 clickhouseProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
    this.clientLoggerProvider = clientLoggerProvider;
    this.clickhouseProvider = clickhouseProvider;
  }

  @Override
  public AnalyticsLogger get() {
    // Each call resolves the three providers and builds again. The casts fail if the providers
    // were passed in a different order.
    return provide(module, (Logger) loggerProvider.get(), (ClientLogger) clientLoggerProvider.get(), (ClickhouseTracker) clickhouseProvider.get());
  }

  public static AnalyticsLoggerFactory create(LoggingModule module, D9.h_2 loggerProvider,
      D9.h_2 clientLoggerProvider, D9.h_2 clickhouseProvider) {
    return new AnalyticsLoggerFactory(module, loggerProvider, clientLoggerProvider, clickhouseProvider);
  }

  public static AnalyticsLogger provide(LoggingModule module, Logger logger, ClientLogger clientLogger,
      ClickhouseTracker clickhouse) {
    return D9.g_2.d(module.createAnalyticsLogger(logger, clientLogger, clickhouse));
  }
}
