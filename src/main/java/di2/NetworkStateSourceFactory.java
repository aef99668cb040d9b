package di2;

import connectivity.NetworkStateSource;
import monitoring.NetworkMonitor;

/**
 * Supplies NetworkStateSource from LoggingModule.createMonitoringHelper, and depends only on a
 * NetworkMonitor.
 */
public final class NetworkStateSourceFactory implements D9.d {
  private final LoggingModule module;

  private final D9.h_2 networkMonitorProvider;

  public NetworkStateSourceFactory(LoggingModule module, D9.h_2 networkMonitorProvider) {
    this.module = module;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public NetworkStateSource get() {
    // networkMonitorProvider is resolved on every call. A value that is not a NetworkMonitor
    // throws ClassCastException.
    return provide(module, (NetworkMonitor) networkMonitorProvider.get());
  }

  public static NetworkStateSourceFactory create(LoggingModule module, D9.h_2 networkMonitorProvider) {
    return new NetworkStateSourceFactory(module, networkMonitorProvider);
  }

  public static NetworkStateSource provide(LoggingModule module, NetworkMonitor networkMonitor) {
    return D9.g_2.d(module.createMonitoringHelper(networkMonitor));
  }
}
