package ru.quarevio

/** Holds the router that its child screens navigate through. */
interface ChildRouterOwner {
    fun getRouter(): ChildRouter
}
