/*
 * Wires a PushNotificationHandler from a Context and seven collaborators through
 * DataModule.createNotificationService. Each provider field feeds the parameter in the same
 * position: sessionProvider a UserManager, profileProvider a DeepLinkConverter, resourcesProvider
 * a ResourceProvider, clickhouseProvider a ClickhouseTracker, countRefresherProvider a
 * NotificationsCountRefresher, dispatcherProvider a NotificationsDispatcher and
 * clientServiceProvider a NotificationHelper. get() resolves all eight on every call and passes
 * them to provide.
 */
package di2;

import android.content.Context;

import deeplink.DeepLinkConverter;
import dispatch.NotificationsDispatcher;
import resources.ResourceProvider;
import ru.quarevio.client.service.NotificationHelper;
import ru.quarevio.client.service.PushNotificationHandler;
import ru.quarevio.shared.clickhouse.ClickhouseTracker;
import app.usecase.NotificationsCountRefresher;
import user.UserManager;

public final class ServiceFacadeFactory implements dagger.internal.Factory {
  private final DataModule component;

  private final dagger.internal.Provider contextProvider;

  private final dagger.internal.Provider sessionProvider;

  private final dagger.internal.Provider profileProvider;

  private final dagger.internal.Provider resourcesProvider;

  private final dagger.internal.Provider clickhouseProvider;

  private final dagger.internal.Provider countRefresherProvider;

  /**
   * This provider must yield a dispatch.NotificationsDispatcher, which is a different class by
   * name from the ru.quarevio.NotificationsDispatcher that NotificationsDispatcherFactory returns.
   * Any value that is not an instance of the dispatch type fails the cast in get().
   */
  private final dagger.internal.Provider dispatcherProvider;

  private final dagger.internal.Provider clientServiceProvider;

  /**
   * All nine arguments share the raw Provider type, so the compiler cannot catch two swapped
   * providers. The order must stay in step with create and get().
   */
  public ServiceFacadeFactory(DataModule component, dagger.internal.Provider contextProvider,
      dagger.internal.Provider sessionProvider, dagger.internal.Provider profileProvider,
      dagger.internal.Provider resourcesProvider, dagger.internal.Provider clickhouseProvider,
      dagger.internal.Provider countRefresherProvider, dagger.internal.Provider dispatcherProvider,
      dagger.internal.Provider clientServiceProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.sessionProvider = sessionProvider;
    this.profileProvider = profileProvider;
    this.resourcesProvider = resourcesProvider;
    this.clickhouseProvider = clickhouseProvider;
    this.countRefresherProvider = countRefresherProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.clientServiceProvider = clientServiceProvider;
  }

  /**
   * Providers are queried left to right, from contextProvider to clientServiceProvider, once per
   * call.
   */
  @Override
  public PushNotificationHandler get() {
    return provide(component, (Context) contextProvider.get(), (UserManager) sessionProvider.get(), (DeepLinkConverter) profileProvider.get(), (ResourceProvider) resourcesProvider.get(), (ClickhouseTracker) clickhouseProvider.get(), (NotificationsCountRefresher) countRefresherProvider.get(), (NotificationsDispatcher) dispatcherProvider.get(), (NotificationHelper) clientServiceProvider.get());
  }

  public static ServiceFacadeFactory create(DataModule component,
      dagger.internal.Provider contextProvider, dagger.internal.Provider sessionProvider,
      dagger.internal.Provider profileProvider, dagger.internal.Provider resourcesProvider,
      dagger.internal.Provider clickhouseProvider, dagger.internal.Provider countRefresherProvider,
      dagger.internal.Provider dispatcherProvider, dagger.internal.Provider clientServiceProvider) {
    return new ServiceFacadeFactory(component, contextProvider, sessionProvider, profileProvider, resourcesProvider, clickhouseProvider, countRefresherProvider, dispatcherProvider, clientServiceProvider);
  }

  /**
   * A null from createNotificationService raises NullPointerException rather than being returned.
   */
  public static PushNotificationHandler provide(DataModule component, Context context,
      UserManager session, DeepLinkConverter profile, ResourceProvider resources,
      ClickhouseTracker clickhouse, NotificationsCountRefresher countRefresher, NotificationsDispatcher dispatcher,
      NotificationHelper clientService) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createNotificationService(context, session, profile, resources, clickhouse, countRefresher, dispatcher, clientService));
  }
}
