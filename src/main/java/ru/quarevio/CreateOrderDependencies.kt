package ru.quarevio

/** What the create order screens take from AppActivity's module map. */
interface CreateOrderDependencies : ModuleComponent
