/*
 * Turns a NetworkMonitor into a NetworkStateSource through LoggingModule.createMonitoringHelper.
 * get() fetches the monitor on each call and hands it to provide, which throws
 * NullPointerException if the module returns null.
 */
package di2;

import connectivity.NetworkStateSource;
import monitoring.NetworkMonitor;

public final class NetworkStateSourceFactory implements dagger.internal.Factory {
  private final LoggingModule module;

  private final dagger.internal.Provider networkMonitorProvider;

  public NetworkStateSourceFactory(LoggingModule module, dagger.internal.Provider networkMonitorProvider) {
    this.module = module;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  /**
   * The cast to NetworkMonitor is not checked at construction time, so a mismatched provider fails
   * only here.
   */
  @Override
  public NetworkStateSource get() {
    return provide(module, (NetworkMonitor) networkMonitorProvider.get());
  }

  public static NetworkStateSourceFactory create(LoggingModule module, dagger.internal.Provider networkMonitorProvider) {
    return new NetworkStateSourceFactory(module, networkMonitorProvider);
  }

  public static NetworkStateSource provide(LoggingModule module, NetworkMonitor networkMonitor) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createMonitoringHelper(networkMonitor));
  }
}
