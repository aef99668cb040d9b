/*
 * Builds and holds one campaign's provider graph on top of a FeedbackComponent and a
 * CampaignComponent, then hands objects out from it. The constructor stores both components and
 * runs initProviders. That must finish before onEvent or injectBuilder is called, since both read
 * the providers it assigns. onEvent fills an EventPayload with the screen builder, step factory,
 * controller factory, checkbox registry and identity. injectBuilder fills a PagesTarget with the
 * progress dialog, campaign data, pages listener and scroll controller. Providers wrapped in
 * DoubleCheck cache one instance each, so every consumer of such a provider shares that object.
 */
package feedback.ui;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;

import feedback.shared.sdk.api.network.entities.CampaignPagesResult;

import javax.inject.Provider;

public final class ComponentInjector implements EventListener2 {
    public final CampaignComponent campaignComponent;
    public Provider campaignViewFactory;
    public Factory configInstance;
    public Provider configFactory;
    public DelegateFactory progressDelegate;
    public Provider screenFactory;
    public Provider screenStateFactory;
    public Provider viewModelFactory2;
    public Provider handlerFactory;
    public Provider pairFactory;
    public final FeedbackComponent component;
    public Factory screenBuilder;
    public Factory stepFactory;
    public Factory controllerFactory;
    /**
     * Field initializers run before the constructor body, so self already holds this when
     * initProviders wraps it in an InstanceFactory for CampaignPresenterFactory.
     */
    public final ComponentInjector self = this;

    public ComponentInjector(
            FeedbackComponent component,
            CampaignComponent campaignComponent,
            PlaceholderModule placeholderModule,
            ConfigModule configModule,
            ListenerModule listenerModule) {
        this.component = component;
        this.campaignComponent = campaignComponent;
        // This must stay last: initProviders reads component and campaignComponent, which the two
        // lines above assign.
        initProviders(placeholderModule, configModule, listenerModule);
    }

    @Override
    public void onEvent(EventPayload payload) {
        // screenBuilder, stepFactory and controllerFactory are InstanceFactory wrappers, so every
        // event receives the same three factory objects.
        payload.screenBuilder = (ScreenBuilder) screenBuilder.get();
        payload.stepFactory = (StepFactory) stepFactory.get();
        payload.controllerFactory = (ControllerFactory) controllerFactory.get();
        payload.checkboxRegistry = (CheckboxRegistry) component.lifecycleProvider.get();
        // identity is read as a plain field, not through a provider, so each payload gets whatever
        // value the field holds when the event arrives.
        payload.identity = component.identity;
    }

    public void injectBuilder(PagesTarget target) {
        // progressDelegate only yields an object after setDelegate in initProviders has run. The
        // DoubleCheck behind it returns the same object on every call.
        target.progressDialog = (ProgressDialog) progressDelegate.get();
        target.campaign = campaignComponent.campaign;
        // pagesProvider and resultProvider belong to the campaign component, so their scoping
        // there decides whether targets share instances.
        target.campaignPages = (CampaignPages) campaignComponent.pagesProvider.get();
        target.pagesResult = (CampaignPagesResult) campaignComponent.resultProvider.get();
        target.pagesListener = (CampaignPagesListener) component.eventProcessor.get();
        // campaignViewFactory is DoubleCheck-scoped, so this is the same CampaignFlowController
        // that CampaignPresenterFactory receives as its scroll controller.
        target.scrollController = (ScrollController) campaignViewFactory.get();
    }

    public void initProviders(
            PlaceholderModule placeholderModule,
            ConfigModule configModule,
            ListenerModule listenerModule) {
        // listenerModule becomes a constant provider that fills CampaignViewFactory's
        // pagesListener slot.
        Factory listenerProvider = InstanceFactory.create(listenerModule);
        Factory campaignProvider = campaignComponent.campaignProvider;
        Provider pages = campaignComponent.pagesProvider;
        Provider sessions = campaignComponent.sessionProvider;
        Provider screenshot = campaignComponent.screenshotProvider;
        Provider resources = component.resourceProvider;
        Provider componentScreenshot = component.screenshotProvider;

        // Arguments bind by position. sessionProvider fills the disposables slot,
        // campaignComponent.screenshotProvider the currentActivity slot,
        // component.resourceProvider the resultCache slot, and component.screenshotProvider the
        // scope slot.
        campaignViewFactory = DoubleCheck.provider(
                new CampaignViewFactory(
                        campaignProvider,
                        pages,
                        listenerProvider,
                        sessions,
                        screenshot,
                        resources,
                        componentScreenshot));

        configInstance = InstanceFactory.create(configModule);
        Factory clientFactory = component.clientFactory;
        // configFactory and screenFactory are built before screenStateFactory because later
        // providers take them as inputs. DoubleCheck makes each produce at most one instance.
        configFactory = DoubleCheck.provider(new ConfigFactory(clientFactory));

        // ItemHolderFactory.Holder.instance is one shared factory. Wrapping it in DoubleCheck
        // gives this injector its own single cached holder.
        Provider holder = DoubleCheck.provider(ItemHolderFactory.Holder.instance);
        Provider configProvider = configFactory;
        Factory client = component.clientFactory;
        screenFactory = DoubleCheck.provider(new ScreenFactory(configProvider, holder, client));

        // Its delegate is set further below, after the providers that depend on screenStateFactory exist.
        progressDelegate = new DelegateFactory();
        // screenStateFactory receives the delegate before the delegate has a target. That only
        // works as long as nothing resolves through it before setDelegate below.
        screenStateFactory = DoubleCheck.provider(new ScreenStateFactory(placeholderModule, progressDelegate));

        Factory selfInstance = InstanceFactory.create(self);
        Factory activityHost = component.clientFactory;
        Factory campaignProv2 = campaignComponent.campaignProvider;
        Factory configProv = campaignComponent.configProvider;
        Provider tokenProv = component.tokenProvider;
        Provider campaignViewProv = campaignViewFactory;
        Factory configInstanceProv = configInstance;
        Provider screenFactoryProv = screenFactory;
        Factory settingsFactory = component.settingsFactory;
        Provider screenStateFactoryProv = screenStateFactory;
        Provider lifecycleProv = component.lifecycleProvider;

        // viewModelFactory2 needs screenStateFactory, which needs progressDelegate, whose target
        // needs handlerFactory, which is built from viewModelFactory2. The DelegateFactory is what
        // lets this cycle be wired.
        viewModelFactory2 = DoubleCheck.provider(
                new CampaignPresenterFactory(
                        activityHost,
                        campaignProv2,
                        configProv,
                        tokenProv,
                        campaignViewProv,
                        configInstanceProv,
                        screenFactoryProv,
                        settingsFactory,
                        screenStateFactoryProv,
                        selfInstance,
                        lifecycleProv));

        Factory clientProv = component.clientFactory;
        Provider viewModelProv = viewModelFactory2;
        handlerFactory = DoubleCheck.provider(new HandlerFactory(clientProv, viewModelProv));

        Factory clientProv2 = component.clientFactory;
        Factory settingsFactory2 = component.settingsFactory;
        pairFactory = DoubleCheck.provider(new PairFactory(clientProv2, settingsFactory2));

        Factory clientProv3 = component.clientFactory;
        Provider viewModelProv2 = viewModelFactory2;
        Provider pairProv = pairFactory;
        // viewModelFactoryComponent stays local and is reachable only through the ViewModelSource
        // that becomes progressDelegate's target.
        Provider viewModelFactoryComponent =
                DoubleCheck.provider(new ViewModelFactory(clientProv3, viewModelProv2, pairProv));

        // This closes the cycle. Dagger allows setDelegate only once per DelegateFactory.
        DelegateFactory.setDelegate(
                progressDelegate,
                DoubleCheck.provider(
                        new ViewModelSource(
                                placeholderModule,
                                campaignComponent.campaignProvider,
                                handlerFactory,
                                viewModelFactoryComponent)));

        Factory clientProv4 = component.clientFactory;
        Factory configProv4 = campaignComponent.configProvider;
        Factory progressDelegateProv = progressDelegate;
        Provider configFactoryProv = configFactory;
        Provider pairProv2 = pairFactory;
        // SessionInputs also takes progressDelegate, so whatever screenBuilder builds shares the
        // same cached progress object as injectBuilder's targets.
        SessionInputs inputs = new SessionInputs(
                clientProv4,
                configProv4,
                progressDelegateProv,
                configFactoryProv,
                pairProv2);
        screenBuilder = InstanceFactory.create(new SessionFactory(inputs));

        Factory clientProv5 = component.clientFactory;
        Factory configProv5 = campaignComponent.configProvider;
        ProviderPair2 listPair = new ProviderPair2(clientProv5, configProv5);
        // stepFactory and controllerFactory both pair component.clientFactory with
        // campaignComponent.configProvider. ListFactory and ComposeScreenFactory read that pair
        // only when create runs.
        stepFactory = InstanceFactory.create(new ListFactory(listPair));

        Factory clientProv6 = component.clientFactory;
        Factory configProv6 = campaignComponent.configProvider;
        ProviderPair composePair = new ProviderPair(clientProv6, configProv6);
        controllerFactory = InstanceFactory.create(new ComposeScreenFactory(composePair));
    }
}
