package ru.quarevio

/** What the order screen hands the screens inside it: the routers they navigate through. */
interface OrderModuleDependencies : ModuleComponent {
    fun orderRouter(): OrderRouter
    fun childRouter(): ChildRouter
}
