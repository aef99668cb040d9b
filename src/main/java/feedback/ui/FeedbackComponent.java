/*
 * Dagger-style component that builds the SDK's object graph once, in its constructor, and then
 * serves objects from it through getters and inject methods. Constructor arguments and some
 * eagerly built objects are wrapped in InstanceFactory, so their provider returns the same held
 * object on every call. Most derived objects go through DoubleCheck.provider, so each is created
 * on first request and then shared. Every provider field is assigned in initialize, so the getters
 * and inject methods work only after the constructor returns.
 */
package feedback.ui;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.DoubleCheck;
import display.DisplayFactory;

import java.util.Map;

import javax.inject.Provider;

public final class FeedbackComponent implements SdkApi {
    public Factory appContext;
    public Factory apiClient;
    public Provider attributesProvider;
    public Factory baseUrl;
    public Provider campaignManager;
    public Provider campaignsProvider;
    /**
     * Always refers to this object; it is handed to CampaignComponentFactory so screens reach the
     * same providers.
     */
    public final FeedbackComponent component;
    public Provider configurationProvider;
    public Factory clientFactory;
    public final Context context;
    public Factory serverUrl;
    public Factory sessionConfig;
    public Provider displayProvider;
    public Provider eventProcessor;
    public Provider eventsProvider;
    public final EventTracker handler;
    public Factory routerProvider;
    public final ActivityHost identity;
    public Provider lifecycleProvider;
    public Provider loggerProvider;
    public Factory presenterProvider;
    public Provider popupProvider;
    public Factory syncProvider;
    public Provider screenshotProvider;
    public Provider sessionProvider;
    public final Settings options;
    public Factory settingsFactory;
    public Provider settingsProvider;
    public Provider storageProvider;
    public Factory requestFactory;
    public Provider resourceProvider;
    public Provider tokenProvider;
    public final String version;

    /**
     * Plain fields are set first and initialize runs last. The module and the string argument are
     * only passed through to initialize.
     */
    public FeedbackComponent(FeedbackModule module, Context context, String str, SdkSettingsAdapter sdkSettingsAdapter, CampaignEventListener campaignEventListener, LogForwarder logForwarder, ActivityHostImpl activityHostImpl) {
        this.component = this;
        this.handler = campaignEventListener;
        this.context = context;
        this.options = sdkSettingsAdapter;
        this.version = "3.0.4";
        this.identity = activityHostImpl;
        initialize(module, context, str, sdkSettingsAdapter, campaignEventListener, logForwarder, activityHostImpl);
    }

    @Override
    public final String getAppId() {
        // Returns the version string fixed in the constructor.
        return this.version;
    }

    @Override
    public final Context getContext() {
        return this.context;
    }

    public final void injectSettings(SettingsTarget settingsTarget) {
        // DoubleCheck.lazy defers creating the campaigns provider's object until the target first
        // asks for it, and it reuses that one instance. The field named serverUrl receives this
        // lazy.
        settingsTarget.serverUrl = DoubleCheck.lazy(this.campaignsProvider);
    }

    public final void injectFields(FieldsTarget fieldsTarget) {
        // The DoubleCheck-backed providers give every target the same shared instance.
        // syncProvider hands back the one CampaignSessionFactory held in its InstanceFactory.
        fieldsTarget.errorReporter = (ErrorReporter) this.configurationProvider.get();
        fieldsTarget.eventTracker = this.handler;
        fieldsTarget.resultCache = (ResultCache) this.resourceProvider.get();
        fieldsTarget.map = (Map) this.loggerProvider.get();
        fieldsTarget.settings = (SdkSettings) this.settingsProvider.get();
        // The attributes map is one LinkedHashMap shared through DoubleCheck. Entries that one
        // target adds are seen by every other holder, including the session dependencies built in
        // initialize.
        fieldsTarget.attributes = (Map) this.attributesProvider.get();
        fieldsTarget.sessionFactory = (CampaignSessionFactory) this.syncProvider.get();
    }

    public final void injectAuth(FeedbackEntry feedbackEntry) {
        feedbackEntry.navigator = (FeedbackSdk) this.popupProvider.get();
    }

    public final CampaignComponentFactory createScreens() {
        return new CampaignComponentFactory(this.component);
    }

    public final SdkSettings getSettings() {
        return (SdkSettings) this.settingsProvider.get();
    }

    public final ResultProvider getResultProvider() {
        // presenterProvider is an InstanceFactory around one ControllerStateFactory, so every call
        // returns that same object.
        return (ResultProvider) this.presenterProvider.get();
    }

    public final DisplayFactory getFactory() {
        return (DisplayFactory) this.displayProvider.get();
    }

    public final ErrorReporter getConfig() {
        return (ErrorReporter) this.configurationProvider.get();
    }

    public final ViewStateProvider getRouter() {
        return (ViewStateProvider) this.routerProvider.get();
    }

    public final Settings getOptions() {
        return this.options;
    }

    public final CoroutineService getSession() {
        // The first call creates the CoroutineService. If they do not exist yet, this also creates
        // the API client, the interactor, the error reporter and the scope it needs.
        return (CoroutineService) this.sessionProvider.get();
    }

    public final PresenterFactory getRepository() {
        return (PresenterFactory) this.apiClient.get();
    }

    // Builds the dependency graph; order matters because later providers depend on earlier ones.
    public final void initialize(FeedbackModule feedbackModule, Context context, String str, SdkSettingsAdapter sdkSettingsAdapter, CampaignEventListener campaignEventListener, LogForwarder logForwarder, ActivityHostImpl activityHostImpl) {
        // settingsFactory feeds many of the providers below, so it is created first.
        this.settingsFactory = InstanceFactory.create(sdkSettingsAdapter);
        this.requestFactory = InstanceFactory.create(logForwarder);
        Factory loggerTag = InstanceFactory.create("SurveyKit");
        // The literal tag goes with the settings and the log forwarder into DataFactory.
        // DoubleCheck makes the result a single ErrorReporter, which getConfig and injectFields
        // share.
        this.configurationProvider = DoubleCheck.provider(new DataFactory(this.settingsFactory, this.requestFactory, loggerTag));
        this.resourceProvider = DoubleCheck.provider(new CacheProvider(feedbackModule));
        this.loggerProvider = DoubleCheck.provider(new MapProvider(feedbackModule));
        Factory activityHostFactory = InstanceFactory.create(activityHostImpl);
        // The same factory instance is kept in clientFactory and passed to ActivityStateFactory.
        this.clientFactory = activityHostFactory;
        this.settingsProvider = DoubleCheck.provider(new ActivityStateFactory(activityHostFactory));
        this.attributesProvider = DoubleCheck.provider(new LinkedHashMapFactory(feedbackModule));
        this.serverUrl = InstanceFactory.create(str);
        this.baseUrl = InstanceFactory.create("https://public-api.survey.example");
        // A single PresenterFactoryImpl is built eagerly here from the settings, the string
        // argument, the fixed base URL and the literal "14". getRepository returns it unchanged.
        this.apiClient = InstanceFactory.create(new PresenterFactoryImpl(new ProviderBundle(this.settingsFactory, this.serverUrl, this.baseUrl, InstanceFactory.create("14"))));
        Factory contextFactory = InstanceFactory.create(context);
        this.appContext = contextFactory;
        // Needs apiClient, settingsFactory and appContext, so those three must already be
        // assigned.
        this.campaignsProvider = DoubleCheck.provider(new FeedbackApiClientFactory(this.apiClient, this.settingsFactory, contextFactory));
        this.eventsProvider = DoubleCheck.provider(new IoScopeFactory(feedbackModule));
        // mapProvider is local and reaches only the session dependencies.
        Provider mapProvider = DoubleCheck.provider(new MapFactory(feedbackModule));
        // The providers are captured by value here. Any field still null at this point would stay
        // null inside the session dependencies.
        this.syncProvider = InstanceFactory.create(new CampaignSessionFactoryImpl(new CampaignSessionDependencies(this.campaignsProvider, this.settingsFactory, this.configurationProvider, this.eventsProvider, mapProvider, this.attributesProvider)));
        this.popupProvider = DoubleCheck.provider(new ContextSettingsFactory(feedbackModule, this.appContext, this.settingsFactory));
        this.displayProvider = DoubleCheck.provider(new GsonProvider(feedbackModule));
        this.routerProvider = InstanceFactory.create(new ContextBoundFactory(new ProviderWrapper(this.appContext)));
        this.presenterProvider = InstanceFactory.create(new ControllerStateFactory(new ReservedModule()));
        this.storageProvider = DoubleCheck.provider(new ContextScopedFactory(this.appContext));
        this.sessionConfig = InstanceFactory.create(campaignEventListener);
        // The same provider is also kept in tokenProvider and passed to the interactor provider
        // below.
        Provider copyrightProvider = DoubleCheck.provider(new CopyrightProvider(feedbackModule));
        this.tokenProvider = copyrightProvider;
        this.campaignManager = DoubleCheck.provider(new FeedbackInteractorProvider(feedbackModule, this.campaignsProvider, this.configurationProvider, this.settingsFactory, this.storageProvider, this.sessionConfig, this.loggerProvider, copyrightProvider));
        // Arguments follow CoroutineServiceFactory's order: the API client, the interactor, the
        // error reporter, then the scope from eventsProvider.
        this.sessionProvider = DoubleCheck.provider(new CoroutineServiceFactory(this.campaignsProvider, this.campaignManager, this.configurationProvider, this.eventsProvider));
        // managerProvider is local and used only by StateFactory.
        Provider managerProvider = DoubleCheck.provider(new CampaignManagerFactory(feedbackModule, this.settingsProvider));
        this.eventProcessor = DoubleCheck.provider(new StateFactory(this.configurationProvider, this.campaignManager, this.loggerProvider, this.sessionConfig, managerProvider, this.resourceProvider, this.settingsFactory, this.eventsProvider));
        this.screenshotProvider = DoubleCheck.provider(new MainScopeProvider(feedbackModule));
        // Wraps a shared holder instance instead of creating a new factory.
        this.lifecycleProvider = DoubleCheck.provider(FactoryProvider.InstanceHolder.instance);
    }
}
