/*
 * Hand-built providers for the order details screen: one presenter per component, and a new
 * adapter, dependency object and view pool on each get.
 */
package ru.quarevio

import androidx.recyclerview.widget.RecyclerView
import javax.inject.Provider
import ru.quarevio.client.dagger.modules.AppModule
import ru.quarevio.client.features.orderdetails.presentation.OrderDetailsPresenter
import ru.quarevio.client.features.orderdetails.view.OrderDetailsFragment

/** Makes the order details screen's presenter, list adapter and what the screen hands its dialogs. */
class OrderDetailsComponent(
    appModule: AppModule,
    dependencies: OrderDetailsDependencies,
    orderId: OrderId,
    fragment: OrderDetailsFragment,
) {
    /**
     * requireContext throws unless the fragment is attached, so the component has to be made after
     * attachment.
     */
    private val resources: ResourceProvider = AndroidResourceProvider(fragment.requireContext())

    private val presenter by lazy {
        // The fragment fills both of the presenter's first two parameters.
        OrderDetailsPresenter(
            fragment, fragment, dependencies.orderRepository(), orderId, dependencies.analytics(),
            dependencies.analyticsTracker(), OrderDetailsItemsMapper(resources), dependencies.errorHandler(), resources,
        )
    }

    val presenterProvider = Provider { presenter }
    val adapterProvider = Provider { OrderDetailsAdapter() }
    /**
     * Each get gives a new object that forwards errorHandler to the screen's dependencies.
     */
    val dependencyProvider = Provider<CommonComponent> {
        object : CommonComponent {
            override fun errorHandler() = dependencies.errorHandler()
        }
    }
    val recycledViewPool = Provider { RecyclerView.RecycledViewPool() }
}
