package ru.quarevio

import javax.inject.Provider

/** The router of a screen: the paywall's of [RouterModule] (the one router, at index 0), the create-order screen's. */
class RouterProvider<T> private constructor(private val router: () -> T) : Provider<T> {
    override fun get(): T = router()

    companion object {
        operator fun invoke(module: RouterModule, index: Int) = RouterProvider {
            check(index == 0) { "No router $index" }
            module.get()
        }

        operator fun invoke(component: CreateOrderComponent) = RouterProvider(component::navigationRouter)
    }
}
