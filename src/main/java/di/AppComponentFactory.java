/*
 * Builds the application's object graph. factory() returns a FactoryImpl whose create checks its
 * arguments and constructs AppComponentImpl with fresh module instances. The constructor wires
 * every binding as a lazy Provider across three initialize methods that must run in order, because
 * later ones read fields set by earlier ones; no object is built until an accessor or an injection
 * calls get(). Most bindings are wrapped by DoubleCheck so each exists once per component, and two
 * DelegateFactory placeholders close dependency cycles. Builders for the activity, messaging
 * service and receiver subcomponents read the parent's providers when they inject those Android
 * classes.
 */
package di;

import account.UserManager;

import analytics.AnalyticsModule;
import analytics.AnalyticsSenderFactory;
import analytics.AnalyticsServiceFactory;
import analytics.TrackerFactory;
import analytics.TrackerSetupFactory;
import analytics.UserPropertiesFactory;

import android.content.Context;

import api.ApiClientFactory;
import api.ApiModule;
import api.ApiServiceFactory;
import api.AppConfigFactory;
import api.InterceptorProviderFactory;
import api.NetworkClientFactory;
import api.NetworkServiceFactory;
import api.RemoteConfigFactory;
import api.RepositoryApiFactory;
import api.ServiceClientFactory;
import api.SessionStarterFactory;
import api.SessionTrackerFactory;
import api.TokenRefresherFactory;

import app.MainActivityInjector;
import app.MainApplicationInjector;

import client.ClientModule;
import client.RequestInterceptorFactory;

import core.NetworkClient;
import core.RemoteConfig;
import core.SessionTracker;
import core.TokenRefresher;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.SetFactory;

import device.HttpInterceptorFactory;
import device.SchedulersFactory;

import events.EventBus;

import http.HttpClient;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import logging.Logger;

import messaging.NotificationHelperFactory;
import messaging.StoreSpecificMessagingServiceInjector;

import metrics.AnalyticsService;

import di2.ActivitySubcomponent;
import di2.ConfigFactory;
import di2.ContextStringFactory;
import di2.DataModule;
import di2.EnabledFlagFactory;
import modules.HttpClientFactory;
import di2.IdServiceFactory;
import modules.LogSenderFactory;
import modules.LogStorageFactory;
import modules.LogUploaderFactory;
import modules.LoggerFactory;
import di2.LoggingModule;
import modules.NotificationsDispatcherFactory;
import di2.NotificationsModule;
import modules.PushNotificationHandlerFactory;
import di2.PushSenderTagsFactory;
import modules.PushTokenFactory;
import di2.ReceiverSubcomponent;
import modules.RemoteLoggerFactory;
import di2.ServiceSubcomponent;
import modules.UserManagerFactory;
import modules.UserSessionFactory;

import app.nativetoken.NativeTokenStorageDelegate;

import network.ApiClient;

import notifications.NotificationsDispatcher;

import receiver.RemoteActionsReceiverInjector;

import remote.ApiRepositoryFactory;

import ru.quarevio.client.MainActivity;
import ru.quarevio.client.MainApplication;
import ru.quarevio.client.receiver.RemoteActionsReceiver;
import ru.quarevio.client.service.NotificationHelper;
import ru.quarevio.client.service.PushNotificationHandler;
import ru.quarevio.client.service.StoreSpecificMessagingService;
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase;
import ru.quarevio.shared.clickhouse.ClickhouseTracker;

import services.ServiceClient;

import session.SessionHelper;
import app.session.SessionManagerFactory;

import startup.SessionStarter;

import sync.CacheStoreFactory;
import sync.SyncManagerFactory;
import sync.SyncModule;

import tracking.AnalyticsClientFactory;
import tracking.AnalyticsFactory;
import tracking.AnalyticsSchedulerFactory;
import tracking.AnalyticsStorageFactory;
import tracking.ClickhouseTrackerFactory;
import tracking.CommonParamsHelperFactory;
import tracking.EventBusFactory;
import tracking.MainProviders;

import user.UserSession;

/**
 * Holds only the static entry point and private implementation classes; callers reach the graph
 * through factory().create(...).
 */
public abstract class AppComponentFactory {

    /**
     * Returns a new FactoryImpl on each call; it keeps no state, and each create call on it builds
     * a separate graph with its own single instances.
     */
    public static AppComponent.Factory factory() {
        return new FactoryImpl();
    }

    private static final class FactoryImpl implements AppComponent.Factory
    {
        @Override
        public AppComponent create(Context context, Set modules)
        {
            // Dagger's checkNotNull throws NullPointerException for a null context or set, before
            // any provider is wired.
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(modules);
            // Every module is built here with its no-argument constructor, so the caller supplies
            // only the context and the set.
            return new AppComponentImpl(new DataModule(), new ApiModule(), new ClientModule(), new AnalyticsModule(), new MainProviders(), new SyncModule(), new NotificationsModule(), new LoggingModule(), context, modules);
        }
    }

    /**
     * Root component: one field per binding, all assigned during construction and read both by its
     * own accessors and directly by the subcomponent classes further down.
     */
    private static final class AppComponentImpl implements AppComponent
    {
        /**
         * Each provider field stays null until its initialize step assigns it, and none is
         * reassigned afterwards.
         */
        Provider networkServiceProvider;
        Provider syncManagerProvider;
        Provider analyticsStorageProvider;
        Provider analyticsClientProvider;
        Provider logUploaderProvider;
        Provider contextStringProvider;
        Provider enabledFlagProvider;
        Provider analyticsProvider;
        Provider analyticsSchedulerProvider;
        Provider commonParamsHelperProvider;
        Provider clickhouseTrackerProvider;
        Provider logSenderProvider;
        Provider analyticsSenderProvider;
        Provider trackerSetupProvider;
        Provider userPropertiesProvider;
        Provider trackerSetupsProvider;
        Provider analyticsServiceProvider;
        Provider sessionTrackerProvider;
        Provider tokenRefresherProvider;
        Provider remoteConfigProvider;
        Provider eventBusProvider;
        Provider notificationHelperProvider;
        Provider requestInterceptorProvider;
        Provider idServiceProvider;
        Provider pushTokenProvider;
        Provider pushNotificationHandlerProvider;
        Provider pushSenderTagsProvider;
        Provider interceptorProvider;
        Provider interceptorsProvider;
        Provider contextProvider;
        Provider sessionStarterProvider;
        Provider loggerProvider;
        Provider activitySubcomponentBuilderProvider;
        Provider configProvider;
        Provider serviceSubcomponentBuilderProvider;
        Provider httpClientProvider;
        Provider receiverSubcomponentBuilderProvider;
        Provider trackerProvider;
        Provider userManagerProvider;
        Provider userSessionProvider;
        Provider apiClientProvider;
        Provider cacheStoreProvider;
        Provider logStorageProvider;
        Provider repositoryApiProvider;
        Provider networkClientProvider;
        Provider apiServiceProvider;
        Provider apiRepositoryFactory;
        Provider apiRepositoryProvider;
        Provider schedulersFactory;
        Provider schedulersProvider;
        Provider serviceClientProvider;
        Provider httpInterceptorFactory;
        Provider httpInterceptorProvider;
        Provider remoteLoggerProvider;
        Provider notificationsDispatcherProvider;
        Provider appConfigProvider;
        /**
         * Self reference returned by componentOf, so every subcomponent builder receives this same
         * component.
         */
        private final AppComponentImpl appComponentImpl = this;
        /**
         * Kept for contextOf, which hands it to the activity subcomponent when it builds the
         * native token storage.
         */
        private final Context context;
        /**
         * Kept after construction because hasDebugFlag calls into it each time the application is
         * injected.
         */
        private final DataModule dataModule;

        AppComponentImpl(
            DataModule dataModule,
            ApiModule apiModule,
            ClientModule clientModule,
            AnalyticsModule analyticsModule,
            MainProviders mainProviders,
            SyncModule syncModule,
            NotificationsModule notificationsModule,
            LoggingModule loggingModule,
            Context context,
            Set modules
        ) {
            this.context = context;
            this.dataModule = dataModule;
            // The three steps must run in this order: initialize2 reads providers created by
            // initialize, such as networkServiceProvider to complete networkClientProvider, and
            // initialize3 reads ones from initialize2 such as pushTokenProvider; swapping them
            // would hand factories null providers.
            initialize(dataModule, apiModule, clientModule, analyticsModule, mainProviders, syncModule, notificationsModule, loggingModule, context, modules);
            initialize2(dataModule, apiModule, clientModule, analyticsModule, mainProviders, syncModule, notificationsModule, loggingModule, context, modules);
            initialize3(dataModule, apiModule, clientModule, analyticsModule, mainProviders, syncModule, notificationsModule, loggingModule, context, modules);
        }

        /**
         * Yields the component itself; the builder providers in initialize3 pass it to each
         * subcomponent builder.
         */
        static AppComponentImpl componentOf(AppComponentImpl component) {
            return component.appComponentImpl;
        }

        /**
         * Exposes the context given to create; ActivitySubcomponentImpl reads it through this
         * accessor.
         */
        static Context contextOf(AppComponentImpl component) {
            return component.context;
        }

        private void initialize(
            DataModule dataModule,
            ApiModule apiModule,
            ClientModule clientModule,
            AnalyticsModule analyticsModule,
            MainProviders mainProviders,
            SyncModule syncModule,
            NotificationsModule notificationsModule,
            LoggingModule loggingModule,
            Context context,
            Set modules
        ) {
            // Wraps the context so every dependent factory receives the same Context object on
            // each get().
            this.contextProvider = InstanceFactory.create(context);
            // DoubleCheck keeps the first get() result, so the logger, like every wrapped binding,
            // is created lazily, once per component, and shared by all dependents.
            this.loggerProvider = DoubleCheck.provider(LoggerFactory.create(dataModule, this.contextProvider));
            this.configProvider = DoubleCheck.provider(ConfigFactory.create(dataModule));
            this.httpClientProvider = DoubleCheck.provider(HttpClientFactory.create(dataModule, this.contextProvider, this.configProvider));
            this.trackerProvider = DoubleCheck.provider(TrackerFactory.create(analyticsModule, this.contextProvider));
            this.userManagerProvider = DoubleCheck.provider(UserManagerFactory.create(dataModule, this.contextProvider, this.httpClientProvider, this.trackerProvider, this.loggerProvider));
            this.userSessionProvider = DoubleCheck.provider(UserSessionFactory.create(dataModule, this.contextProvider, this.configProvider));
            this.apiClientProvider = DoubleCheck.provider(ApiClientFactory.create(apiModule, this.httpClientProvider, this.userSessionProvider));
            this.cacheStoreProvider = DoubleCheck.provider(CacheStoreFactory.create(this.userManagerProvider, this.apiClientProvider));
            this.logStorageProvider = DoubleCheck.provider(LogStorageFactory.create(loggingModule, this.contextProvider, this.loggerProvider));
            this.repositoryApiProvider = DoubleCheck.provider(RepositoryApiFactory.create(apiModule, this.apiClientProvider, this.userManagerProvider));
            // Placeholder for the network client: the notifications dispatcher needs it, but the
            // real client needs networkServiceProvider, which reaches the dispatcher through
            // serviceClientProvider. The delegate is installed in initialize2; a get() before that
            // throws IllegalStateException.
            this.networkClientProvider = new DelegateFactory();
            this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(apiModule, this.apiClientProvider));
            // The unscoped factory is stored in its own field and also wrapped below; dependents
            // here read only the wrapped provider.
            this.apiRepositoryFactory = ApiRepositoryFactory.create(this.apiServiceProvider);
            this.apiRepositoryProvider = DoubleCheck.provider(this.apiRepositoryFactory);
            this.schedulersFactory = SchedulersFactory.create(this.contextProvider);
            this.schedulersProvider = DoubleCheck.provider(this.schedulersFactory);
            // Second placeholder, for the loop service client, notifications dispatcher, HTTP
            // interceptor, service client; the interceptor factory captures this placeholder
            // instead of the real provider.
            this.serviceClientProvider = new DelegateFactory();
            this.httpInterceptorFactory = HttpInterceptorFactory.create(this.userManagerProvider, this.serviceClientProvider, this.contextProvider);
            this.httpInterceptorProvider = DoubleCheck.provider(this.httpInterceptorFactory);
            this.remoteLoggerProvider = DoubleCheck.provider(RemoteLoggerFactory.create(loggingModule, this.userManagerProvider, this.apiClientProvider));
            // Building the factory needs only provider objects, not their values, so both
            // placeholders can be passed before their delegates exist.
            this.notificationsDispatcherProvider = DoubleCheck.provider(NotificationsDispatcherFactory.create(notificationsModule, this.contextProvider, this.networkClientProvider, this.apiRepositoryProvider, this.schedulersProvider, this.httpInterceptorProvider, this.loggerProvider, this.remoteLoggerProvider));
            // Completes the service client placeholder; from here its get() returns the one
            // ServiceClient built from the user manager and the notifications dispatcher. A
            // DelegateFactory accepts a delegate only once.
            DelegateFactory.setDelegate(this.serviceClientProvider, DoubleCheck.provider(ServiceClientFactory.create(apiModule, this.userManagerProvider, this.notificationsDispatcherProvider)));
            this.appConfigProvider = DoubleCheck.provider(AppConfigFactory.create(apiModule, this.loggerProvider));
            // The network service reaches the service client through the placeholder and is itself
            // the input that completes networkClientProvider in initialize2.
            this.networkServiceProvider = DoubleCheck.provider(NetworkServiceFactory.create(apiModule, this.logStorageProvider, this.repositoryApiProvider, this.serviceClientProvider, this.loggerProvider, this.appConfigProvider));
        }

        private void initialize2(
            DataModule dataModule,
            ApiModule apiModule,
            ClientModule clientModule,
            AnalyticsModule analyticsModule,
            MainProviders mainProviders,
            SyncModule syncModule,
            NotificationsModule notificationsModule,
            LoggingModule loggingModule,
            Context context,
            Set modules
        ) {
            // Completes the network client placeholder now that networkServiceProvider exists; the
            // sync manager, helper, push token and tags providers below all read this placeholder.
            DelegateFactory.setDelegate(this.networkClientProvider, DoubleCheck.provider(NetworkClientFactory.create(apiModule, this.networkServiceProvider)));
            this.syncManagerProvider = DoubleCheck.provider(SyncManagerFactory.create(syncModule, this.cacheStoreProvider, this.networkClientProvider, this.loggerProvider));
            this.analyticsStorageProvider = DoubleCheck.provider(AnalyticsStorageFactory.create(mainProviders, this.contextProvider));
            this.analyticsClientProvider = DoubleCheck.provider(AnalyticsClientFactory.create(this.contextProvider));
            this.logUploaderProvider = DoubleCheck.provider(LogUploaderFactory.create(loggingModule, this.logStorageProvider));
            this.contextStringProvider = DoubleCheck.provider(ContextStringFactory.create(dataModule, this.contextProvider));
            // Not wrapped in DoubleCheck, so each get() calls the factory again instead of reusing
            // a stored result.
            this.enabledFlagProvider = EnabledFlagFactory.create(dataModule, this.userSessionProvider);
            this.analyticsProvider = DoubleCheck.provider(AnalyticsFactory.create(mainProviders, this.userManagerProvider, this.userSessionProvider, this.contextProvider, this.logUploaderProvider, this.contextStringProvider, this.enabledFlagProvider, this.schedulersProvider));
            this.analyticsSchedulerProvider = DoubleCheck.provider(AnalyticsSchedulerFactory.create(mainProviders));
            // This helper feeds both the tracker and the event bus below, so those two share one
            // helper instance.
            this.commonParamsHelperProvider = DoubleCheck.provider(CommonParamsHelperFactory.create(mainProviders, this.analyticsStorageProvider, this.analyticsClientProvider, this.analyticsProvider, this.loggerProvider, this.networkClientProvider, this.analyticsSchedulerProvider, this.syncManagerProvider));
            this.clickhouseTrackerProvider = DoubleCheck.provider(ClickhouseTrackerFactory.create(mainProviders, this.commonParamsHelperProvider));
            this.logSenderProvider = DoubleCheck.provider(LogSenderFactory.create(loggingModule, this.loggerProvider, this.syncManagerProvider, this.clickhouseTrackerProvider));
            this.analyticsSenderProvider = DoubleCheck.provider(AnalyticsSenderFactory.create(analyticsModule, this.userManagerProvider, this.userSessionProvider, this.schedulersProvider));
            this.trackerSetupProvider = DoubleCheck.provider(TrackerSetupFactory.create(analyticsModule, this.contextProvider, this.trackerProvider));
            this.userPropertiesProvider = DoubleCheck.provider(UserPropertiesFactory.create(analyticsModule, this.contextProvider));
            // SetFactory with two single-value providers and no collection providers: each get()
            // builds a new set of the tracker setup and the user properties object, both single
            // instances through DoubleCheck.
            this.trackerSetupsProvider = SetFactory.builder(2, 0).addProvider(this.trackerSetupProvider).addProvider(this.userPropertiesProvider).build();
            this.analyticsServiceProvider = DoubleCheck.provider(AnalyticsServiceFactory.create(analyticsModule, this.analyticsSenderProvider, this.trackerSetupsProvider));
            // The session tracker, token refresher and remote config are all derived from the same
            // network service instance.
            this.sessionTrackerProvider = DoubleCheck.provider(SessionTrackerFactory.create(apiModule, this.networkServiceProvider));
            this.tokenRefresherProvider = DoubleCheck.provider(TokenRefresherFactory.create(apiModule, this.networkServiceProvider));
            this.remoteConfigProvider = DoubleCheck.provider(RemoteConfigFactory.create(apiModule, this.networkServiceProvider));
            this.eventBusProvider = DoubleCheck.provider(EventBusFactory.create(mainProviders, this.commonParamsHelperProvider));
            this.notificationHelperProvider = DoubleCheck.provider(NotificationHelperFactory.create(this.contextProvider));
            this.requestInterceptorProvider = DoubleCheck.provider(RequestInterceptorFactory.create(clientModule));
            this.idServiceProvider = DoubleCheck.provider(IdServiceFactory.create(dataModule, this.contextProvider));
            this.pushTokenProvider = DoubleCheck.provider(PushTokenFactory.create(dataModule, this.networkClientProvider, this.userManagerProvider, this.remoteLoggerProvider, this.loggerProvider));
        }

        private void initialize3(
            DataModule dataModule,
            ApiModule apiModule,
            ClientModule clientModule,
            AnalyticsModule analyticsModule,
            MainProviders mainProviders,
            SyncModule syncModule,
            NotificationsModule notificationsModule,
            LoggingModule loggingModule,
            Context context,
            Set modules
        ) {
            // Reads the request interceptor, id service, tracker, push token and notification
            // helper providers assigned in initialize2, so this method must run after it.
            this.pushNotificationHandlerProvider = DoubleCheck.provider(PushNotificationHandlerFactory.create(dataModule, this.contextProvider, this.userManagerProvider, this.requestInterceptorProvider, this.idServiceProvider, this.clickhouseTrackerProvider, this.pushTokenProvider, this.notificationsDispatcherProvider, this.notificationHelperProvider));
            this.pushSenderTagsProvider = DoubleCheck.provider(PushSenderTagsFactory.create(dataModule, this.networkClientProvider, this.loggerProvider, this.userManagerProvider, this.remoteLoggerProvider));
            // Unscoped, so each get() asks the module again; the set below holds just this one
            // provider.
            this.interceptorProvider = InterceptorProviderFactory.create(apiModule);
            this.interceptorsProvider = SetFactory.builder(1, 0).addProvider(this.interceptorProvider).build();
            this.sessionStarterProvider = DoubleCheck.provider(SessionStarterFactory.create(apiModule, this.interceptorsProvider));
            // Each get() returns a new builder bound to this component; the dispatching injector
            // calls it when a target's class maps to this entry.
            this.activitySubcomponentBuilderProvider = new Provider() {
                @Override
                public ActivitySubcomponent.Builder get() {
                    return new ActivitySubcomponentBuilder(AppComponentImpl.componentOf(AppComponentImpl.this));
                }
            };
            // Same pattern for the messaging service: a new builder per lookup, sharing this
            // component's providers.
            this.serviceSubcomponentBuilderProvider = new Provider() {
                @Override
                public ServiceSubcomponent.Builder get() {
                    return new ServiceSubcomponentBuilder(AppComponentImpl.componentOf(AppComponentImpl.this));
                }
            };
            // Same pattern for the broadcast receiver.
            this.receiverSubcomponentBuilderProvider = new Provider() {
                @Override
                public ReceiverSubcomponent.Builder get() {
                    return new ReceiverSubcomponentBuilder(AppComponentImpl.componentOf(AppComponentImpl.this));
                }
            };
        }

        /**
         * Fills the application's fields in this order; each get() builds its object on first use,
         * so the first injection also builds what those objects depend on, for example the
         * analytics service pulls in its sender and the tracker setup set.
         */
        private MainApplication injectMainApplication(MainApplication mainApplication) {
            // The debug flag is computed from the user session at injection time, not held by a
            // provider.
            MainApplicationInjector.setDebugFlag(mainApplication, hasDebugFlag());
            MainApplicationInjector.setUserSession(mainApplication, (UserSession) this.userSessionProvider.get());
            MainApplicationInjector.setHttpClient(mainApplication, (HttpClient) this.httpClientProvider.get());
            MainApplicationInjector.setUserManager(mainApplication, (UserManager) this.userManagerProvider.get());
            // Supplies a new dispatching injector whose map routes MainActivity,
            // StoreSpecificMessagingService and RemoteActionsReceiver to their subcomponent
            // builders.
            MainApplicationInjector.setActivityInjector(mainApplication, provideInjector());
            MainApplicationInjector.setAnalytics(mainApplication, (AnalyticsService) this.analyticsServiceProvider.get());
            MainApplicationInjector.setClickhouseTracker(mainApplication, (ClickhouseTracker) this.clickhouseTrackerProvider.get());
            MainApplicationInjector.setNotificationHelper(mainApplication, (NotificationHelper) this.notificationHelperProvider.get());
            MainApplicationInjector.setPushSenderTags(mainApplication, (PushSenderAddTagUseCase) this.pushSenderTagsProvider.get());
            return mainApplication;
        }

        /**
         * Each accessor returns the instance held by its provider; the cast is needed because the
         * providers are raw. This one goes through the placeholder completed in initialize2.
         */
        @Override
        public NetworkClient getNetworkClient() {
            return (NetworkClient) this.networkClientProvider.get();
        }

        @Override
        public EventBus getEventBus() {
            return (EventBus) this.eventBusProvider.get();
        }

        @Override
        public RemoteConfig getRemoteConfig() {
            return (RemoteConfig) this.remoteConfigProvider.get();
        }

        @Override
        public void inject(MainApplication mainApplication) {
            injectMainApplication(mainApplication);
        }

        @Override
        public SessionTracker getSessionTracker() {
            return (SessionTracker) this.sessionTrackerProvider.get();
        }

        @Override
        public SessionStarter getSessionStarter() {
            return (SessionStarter) this.sessionStarterProvider.get();
        }

        @Override
        public NotificationHelper getMessagingService() {
            return (NotificationHelper) this.notificationHelperProvider.get();
        }

        @Override
        public Logger getLogger() {
            return (Logger) this.loggerProvider.get();
        }

        @Override
        public TokenRefresher getTokenRefresher() {
            return (TokenRefresher) this.tokenRefresherProvider.get();
        }

        /**
         * Delegates to DataModule.isDebugEnabled with the shared user session; called once per
         * inject(MainApplication).
         */
        boolean hasDebugFlag() {
            return this.dataModule.isDebugEnabled((UserSession) this.userSessionProvider.get());
        }

        /**
         * Builds a new injector on each call from the class-keyed map and an empty map for string
         * keys.
         */
        DispatchingAndroidInjector provideInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(injectorFactories(), Collections.EMPTY_MAP);
        }

        /**
         * Keyed by the exact class of the injection target; DispatchingAndroidInjector refuses to
         * inject an instance whose class has none of these three entries.
         */
        Map injectorFactories() {
            return MapBuilder.newMapBuilder(3).put(MainActivity.class, this.activitySubcomponentBuilderProvider).put(StoreSpecificMessagingService.class, this.serviceSubcomponentBuilderProvider).put(RemoteActionsReceiver.class, this.receiverSubcomponentBuilderProvider).build();
        }
    }

    /**
     * Created per lookup; create casts its argument, so another type raises ClassCastException and
     * null raises NullPointerException from checkNotNull.
     */
    private static final class ReceiverSubcomponentBuilder implements ReceiverSubcomponent.Builder {
        private final AppComponentImpl appComponentImpl;

        @Override
        public AndroidInjector create(Object object) {
            return createReceiverSubcomponent((RemoteActionsReceiver) object);
        }

        public ReceiverSubcomponent createReceiverSubcomponent(RemoteActionsReceiver remoteActionsReceiver) {
            Preconditions.checkNotNull(remoteActionsReceiver);
            return new ReceiverSubcomponentImpl(this.appComponentImpl, remoteActionsReceiver);
        }

        private ReceiverSubcomponentBuilder(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Holds no objects of its own; every injected value comes from the parent's providers, so all
     * receivers share one helper, analytics service and tracker.
     */
    private static final class ReceiverSubcomponentImpl implements ReceiverSubcomponent {
        private final ReceiverSubcomponentImpl receiverSubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        ReceiverSubcomponentImpl(AppComponentImpl appComponentImpl, RemoteActionsReceiver remoteActionsReceiver) {
            this.appComponentImpl = appComponentImpl;
        }

        private RemoteActionsReceiver injectRemoteActionsReceiver(RemoteActionsReceiver remoteActionsReceiver) {
            RemoteActionsReceiverInjector.setNotificationHelper(remoteActionsReceiver, (NotificationHelper) this.appComponentImpl.notificationHelperProvider.get());
            RemoteActionsReceiverInjector.setAnalytics(remoteActionsReceiver, (AnalyticsService) this.appComponentImpl.analyticsServiceProvider.get());
            RemoteActionsReceiverInjector.setClickhouseTracker(remoteActionsReceiver, (ClickhouseTracker) this.appComponentImpl.clickhouseTrackerProvider.get());
            return remoteActionsReceiver;
        }

        /**
         * Untyped entry point used through the AndroidInjector interface; it casts and forwards to
         * injectReceiver.
         */
        @Override
        public void inject(Object object) {
            injectReceiver((RemoteActionsReceiver) object);
        }

        public void injectReceiver(RemoteActionsReceiver remoteActionsReceiver) {
            injectRemoteActionsReceiver(remoteActionsReceiver);
        }
    }

    /**
     * Same shape as the receiver builder, for the messaging service: wrong types fail on the cast,
     * null on checkNotNull.
     */
    private static final class ServiceSubcomponentBuilder implements ServiceSubcomponent.Builder {
        private final AppComponentImpl appComponentImpl;

        @Override
        public AndroidInjector create(Object object) {
            return createServiceSubcomponent((StoreSpecificMessagingService) object);
        }

        public ServiceSubcomponent createServiceSubcomponent(StoreSpecificMessagingService storeSpecificMessagingService) {
            Preconditions.checkNotNull(storeSpecificMessagingService);
            return new ServiceSubcomponentImpl(this.appComponentImpl, storeSpecificMessagingService);
        }

        private ServiceSubcomponentBuilder(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects only the push notification handler, whose provider is wired in initialize3 from the
     * parent's shared objects.
     */
    private static final class ServiceSubcomponentImpl implements ServiceSubcomponent {
        private final ServiceSubcomponentImpl serviceSubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;

        ServiceSubcomponentImpl(AppComponentImpl appComponentImpl, StoreSpecificMessagingService storeSpecificMessagingService) {
            this.appComponentImpl = appComponentImpl;
        }

        private StoreSpecificMessagingService injectStoreSpecificMessagingService(StoreSpecificMessagingService storeSpecificMessagingService) {
            StoreSpecificMessagingServiceInjector.setPushNotificationHandler(storeSpecificMessagingService, (PushNotificationHandler) appComponentImpl.pushNotificationHandlerProvider.get());
            return storeSpecificMessagingService;
        }

        @Override
        public void inject(Object object) {
            injectService((StoreSpecificMessagingService) object);
        }

        public void injectService(StoreSpecificMessagingService storeSpecificMessagingService) {
            injectStoreSpecificMessagingService(storeSpecificMessagingService);
        }
    }

    /**
     * Each activity subcomponent it creates receives its own new SessionManagerFactory.
     */
    private static final class ActivitySubcomponentBuilder implements ActivitySubcomponent.Builder {

        private final AppComponentImpl appComponentImpl;

        @Override
        public AndroidInjector create(Object object) {
            return createActivitySubcomponent((MainActivity) object);
        }

        public ActivitySubcomponent createActivitySubcomponent(MainActivity mainActivity) {
            Preconditions.checkNotNull(mainActivity);
            return new ActivitySubcomponentImpl(appComponentImpl, new SessionManagerFactory(), mainActivity);
        }

        private ActivitySubcomponentBuilder(AppComponentImpl appComponentImpl) {
            this.appComponentImpl = appComponentImpl;
        }
    }

    /**
     * Injects MainActivity; the native token storage is requested anew on each injection, while
     * every other field comes from the parent's single instances.
     */
    private static final class ActivitySubcomponentImpl implements ActivitySubcomponent {

        private final ActivitySubcomponentImpl activitySubcomponentImpl = this;
        private final AppComponentImpl appComponentImpl;
        private final SessionManagerFactory sessionManagerFactory;


        ActivitySubcomponentImpl(AppComponentImpl appComponentImpl, SessionManagerFactory sessionManagerFactory, MainActivity mainActivity) {
            this.appComponentImpl = appComponentImpl;
            this.sessionManagerFactory = sessionManagerFactory;
        }

        private MainActivity injectMainActivity(MainActivity mainActivity) {
            // Evaluated first, so the notifications dispatcher, user session, user manager,
            // service client and API client all exist before the later setters run.
            MainActivityInjector.setNativeTokenStorage(mainActivity, provideNativeTokenStorageDelegate());
            MainActivityInjector.setUserSession(mainActivity, (UserSession) appComponentImpl.userSessionProvider.get());
            MainActivityInjector.setUserManager(mainActivity, (UserManager) appComponentImpl.userManagerProvider.get());
            MainActivityInjector.setNotificationsDispatcher(mainActivity, (NotificationsDispatcher) appComponentImpl.notificationsDispatcherProvider.get());
            MainActivityInjector.setNotificationHelper(mainActivity, (NotificationHelper) appComponentImpl.notificationHelperProvider.get());
            MainActivityInjector.setClickhouseTracker(mainActivity, (ClickhouseTracker) appComponentImpl.clickhouseTrackerProvider.get());
            return mainActivity;
        }

        @Override
        public void inject(Object object) {
            injectActivity((MainActivity) object);
        }

        public void injectActivity(MainActivity mainActivity) {
            injectMainActivity(mainActivity);
        }

        /**
         * Combines this subcomponent's SessionManagerFactory with the application context and five
         * parent single instances; the service client is read through the placeholder completed in
         * initialize.
         */
        NativeTokenStorageDelegate provideNativeTokenStorageDelegate() {
            return SessionHelper.createNativeTokenStorage(sessionManagerFactory, AppComponentImpl.contextOf(appComponentImpl), (NotificationsDispatcher) appComponentImpl.notificationsDispatcherProvider.get(), (UserSession) appComponentImpl.userSessionProvider.get(), (UserManager) appComponentImpl.userManagerProvider.get(), (ServiceClient) appComponentImpl.serviceClientProvider.get(), (ApiClient) appComponentImpl.apiClientProvider.get());
        }
    }
}
