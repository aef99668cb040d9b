/*
 * Builds the order screen's dependencies from the module and the app component and hands them out
 * through providers and the dependency interfaces. The screen, the orders cache and the error
 * reporter are made with the component. The application, network client, orders repository, chats
 * and publish use case wait until first read, and each is then shared by every user. The fragment
 * binder returns the component itself, so bindFragment records the fragment that
 * responsesNavigator later prefers over the screen.
 */
package ru.quarevio

import dagger.internal.DoubleCheck
import javax.inject.Provider
import ru.quarevio.client.modules.order.domain.OrderScreenInteractor
import ru.quarevio.client.modules.order.tabs.OrderTabFragmentSelectorImpl
import ru.quarevio.client.modules.order.view.OrderFragment
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.usecases.changeorderpublish.ChangeOrderPublishUseCaseImpl
import ru.quarevio.client.usecases.repeatorder.RepeatOrderUseCaseImpl
import ru.quarevio.client.usecases.updateorder.OrderUpdateUseCase
import ru.quarevio.shared.recommendations.OrderRecommendationsRepositoryImpl
import ru.quarevio.shared.recommendations.cache.OrderRecommendationCache

/**
 * The order screen's component, made when the screen gets its context: the tab selector, the view
 * model's factory and what the tabs inside the screen take ([ResponsesDependencies],
 * [OrderModuleDependencies]). The tabs navigate through the screen's view output, the
 * [OrderLifecycleOwner]'s routers, once the screen has it.
 */
class OrderComponentImpl(
    private val module: OrderModule,
    private val app: AppComponent,
    private val context: OrderContext,
    private val owner: OrderLifecycleOwner
) : ResponsesDependencies, OrderModuleDependencies, FragmentBinder {

    /**
     * Made at construction; the application, and through it the client, repositories and settings,
     * are derived from this screen.
     */
    private val screen = module.screen(owner)
    private val application by lazy { module.application(screen) }
    private val client by lazy { application.networkClient() }
    private val ordersCache = module.ordersCache()
    /**
     * One instance serves every caller: the interactor, ordersRepository(), the repeat use case
     * and orderUpdates all get it.
     */
    private val orders: OrdersRepositoryImpl by lazy { module.ordersRepository(application, ordersCache) }
    private val chats: OrderChatsRepository by lazy { module.chats(app) }
    /** Told of the order's status by the chat socket; tells the publish use case that a change went through. */
    private val orderUpdates by lazy { OrderUpdateUseCase(orders) }
    /**
     * Shares the client and orderUpdates with the rest of the component, so publish changes and
     * status updates pass through one update use case.
     */
    private val publish: ChangeOrderPublishUseCase by lazy { ChangeOrderPublishUseCaseImpl(client, orderUpdates) }
    private val reporter: ErrorReporter = app.chatDependencies().errorReporter()
    private var boundFragment: OrderFragment? = null

    /**
     * DoubleCheck.provider builds the selector on the first get and returns that same object
     * afterwards.
     */
    val lifecycleDelegateProvider: Provider<OrderLifecycleDelegate> = DoubleCheck.provider(Provider { OrderTabFragmentSelectorImpl() })

    /**
     * Also cached by DoubleCheck: the interactor and the factory are built on the first get, which
     * also forces the lazy repositories. orders fills two of the interactor's parameters.
     */
    val viewModelFactoryProvider: Provider<OrderViewModelFactory> = DoubleCheck.provider(Provider {
        val interactor = OrderScreenInteractor(
            application, app.userSession(), orders, orders, ordersCache, publish, orderUpdates, chats, client,
            module.preferences(application), RepeatOrderUseCaseImpl(orders, client, app.userSession())
        )
        OrderViewModelFactory(
            reporter, app.errorTracker(), module.router(screen), context, interactor, app.analyticsTracker(), chats,
            module.settings(application, app)
        )
    })

    /**
     * Each get returns this component, whose bindFragment stores the fragment.
     */
    val fragmentBinderProvider: Provider<FragmentBinder> = Provider { this }

    override fun bindFragment(fragment: OrderFragment) {
        boundFragment = fragment
    }

    /**
     * Router and activity are read through lambdas when the navigator uses them, so a fragment
     * bound after the navigator was made is still used. Before any binding the screen's activity
     * is used, and requireActivity throws if that one is detached.
     */
    override fun responsesNavigator(): ResponsesNavigator =
        OrderResponsesNavigator(context.orderId, { owner.knuckleRouter }, { (boundFragment ?: screen).requireActivity() })

    override fun responsesRouter(): ResponsesRouter = owner.knuckleRouter

    override fun orderRouter(): OrderRouter = owner.knuckleRouter

    override fun childRouter(): ChildRouter = owner.childRouter

    override fun chatApi(): OrderChatsRepository = chats

    override fun userSession(): UserSession = app.userSession()

    override fun ordersRepository(): OrdersRepositoryImpl = orders

    /**
     * A new FeatureConfig over the application on every call.
     */
    override fun keyValueStorage(): KeyValueStorage = FeatureConfig(application)

    /**
     * Each call makes a new repository with a fresh cache, so callers share no cached
     * recommendations.
     */
    override fun recommendationsRepository(): OrderRecommendationsRepository =
        OrderRecommendationsRepositoryImpl(client, reporter, OrderRecommendationCache())

    override fun changeOrderPublishUseCase(): ChangeOrderPublishUseCase = publish

    override fun commandExecutor(): CommandExecutor = client

    override fun analyticsTracker(): AnalyticsTracker = app.analyticsTracker()

    override fun errorTracker(): ErrorTracker = app.errorTracker()

    /**
     * A new provider over the application on every call.
     */
    override fun resourceProvider(): ResourceProvider = AndroidResourceProvider(application)
}
