package ru.quarevio

/** What the new order screens take from AppActivity's module map. */
interface NewOrderDependencies : ModuleComponent
