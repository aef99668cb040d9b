package ru.quarevio

import android.content.Context
import androidx.fragment.app.Fragment
import ru.quarevio.client.MainApplication
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.repositories.abtests.impl.AbTestManagerImpl
import ru.quarevio.client.repositories.orders.OrdersRepositoryImpl
import ru.quarevio.client.repositories.orders.local.InMemoryOrdersStorage
import ru.quarevio.client.repositories.orders.remote.RemoteOrdersDataSourceImpl
import ru.quarevio.client.repositories.remoteconfig.RemoteConfigDataSourceImpl
import ru.quarevio.client.PreferencesSettingsStore

/** Makes what the order screen's component holds, from the application and the activity that show the screen. */
class OrderModule {
    /** The order screen's fragment: the owner the component is made for. */
    fun screen(owner: OrderLifecycleOwner): Fragment = owner as Fragment

    fun application(screen: Fragment): MainApplication = screen.requireContext().applicationContext as MainApplication

    fun ordersCache(): OrdersCache = InMemoryOrdersStorage()

    fun ordersRepository(application: MainApplication, cache: OrdersCache): OrdersRepositoryImpl {
        val client = application.networkClient()
        return OrdersRepositoryImpl(cache, RemoteOrdersDataSourceImpl(LegacyNetworkClient(client), client))
    }

    fun settings(application: MainApplication, app: AppComponent): Settings = Settings(
        AbTestManagerImpl(LegacyNetworkClient(application.networkClient()), PreferencesSettingsStore(application), app.userSession()),
        RemoteConfigDataSourceImpl()
    )

    /** The app's one chats repository over the chat socket. */
    fun chats(app: AppComponent): OrderChatsRepository = app.chatDependencies().chatApi()

    fun router(screen: Fragment): OrderRouter = OrderRouterImpl(screen.requireActivity())

    fun preferences(application: MainApplication) = application.getSharedPreferences("order", Context.MODE_PRIVATE)
}
