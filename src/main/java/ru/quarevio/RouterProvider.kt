package ru.quarevio

import javax.inject.Provider

/** The router of [module]; the paywall has the one router, at [index] 0. */
class RouterProvider(private val module: RouterModule, private val index: Int) : Provider<PaywallRouter> {
    override fun get(): PaywallRouter {
        check(index == 0) { "No router $index" }
        return module.get()
    }
}
