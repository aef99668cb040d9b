/*
 * Assembles a ru.quarevio.NotificationsDispatcher from a Context and six collaborators by calling
 * NotificationsModule.createNotificationsDispatcher. Each provider field feeds the parameter in
 * the same position: networkClientProvider a CommandExecutor, appConfigProvider a DeviceRegistrar,
 * permissionsProvider a FeatureToggle, userDataProvider a PushSessionProvider, loggerProvider an
 * ErrorReporter and hashHolderProvider an AppInfoProvider. get() resolves all seven on each call
 * and forwards them to provide.
 */
package di2;

import ru.quarevio.AppInfoProvider;
import android.content.Context;

import ru.quarevio.NotificationsDispatcher;
import ru.quarevio.ErrorReporter;
import ru.quarevio.CommandExecutor;
import ru.quarevio.DeviceRegistrar;
import ru.quarevio.FeatureToggle;
import ru.quarevio.PushSessionProvider;

public final class NotificationsDispatcherFactory implements dagger.internal.Factory {
  private final NotificationsModule component;

  private final dagger.internal.Provider contextProvider;

  private final dagger.internal.Provider networkClientProvider;

  private final dagger.internal.Provider appConfigProvider;

  private final dagger.internal.Provider permissionsProvider;

  private final dagger.internal.Provider userDataProvider;

  private final dagger.internal.Provider loggerProvider;

  private final dagger.internal.Provider hashHolderProvider;

  /**
   * The constructor's parameter order must match the positional order in create and get().
   * Swapping two providers still compiles because all of them are raw Provider, and the mistake
   * shows up only as a ClassCastException in get().
   */
  public NotificationsDispatcherFactory(NotificationsModule component, dagger.internal.Provider contextProvider,
      dagger.internal.Provider networkClientProvider, dagger.internal.Provider appConfigProvider, dagger.internal.Provider permissionsProvider,
      dagger.internal.Provider userDataProvider, dagger.internal.Provider loggerProvider, dagger.internal.Provider hashHolderProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.networkClientProvider = networkClientProvider;
    this.appConfigProvider = appConfigProvider;
    this.permissionsProvider = permissionsProvider;
    this.userDataProvider = userDataProvider;
    this.loggerProvider = loggerProvider;
    this.hashHolderProvider = hashHolderProvider;
  }

  /**
   * Providers are queried left to right, contextProvider first and hashHolderProvider last, once
   * per call.
   */
  @Override
  public NotificationsDispatcher get() {
    return provide(component, (Context) contextProvider.get(), (CommandExecutor) networkClientProvider.get(), (DeviceRegistrar) appConfigProvider.get(), (FeatureToggle) permissionsProvider.get(), (PushSessionProvider) userDataProvider.get(), (ErrorReporter) loggerProvider.get(), (AppInfoProvider) hashHolderProvider.get());
  }

  public static NotificationsDispatcherFactory create(NotificationsModule component, dagger.internal.Provider contextProvider,
      dagger.internal.Provider networkClientProvider, dagger.internal.Provider appConfigProvider, dagger.internal.Provider permissionsProvider,
      dagger.internal.Provider userDataProvider, dagger.internal.Provider loggerProvider, dagger.internal.Provider hashHolderProvider) {
    return new NotificationsDispatcherFactory(component, contextProvider, networkClientProvider, appConfigProvider, permissionsProvider, userDataProvider, loggerProvider, hashHolderProvider);
  }

  /**
   * Parameter names follow the provider fields rather than their types. The module receives the
   * values in this exact order, and a null result raises NullPointerException.
   */
  public static NotificationsDispatcher provide(NotificationsModule component, Context context,
      CommandExecutor networkClient, DeviceRegistrar appConfig, FeatureToggle permissions,
      PushSessionProvider userData, ErrorReporter logger, AppInfoProvider hashHolder) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createNotificationsDispatcher(context, networkClient, appConfig, permissions, userData, logger, hashHolder));
  }
}
