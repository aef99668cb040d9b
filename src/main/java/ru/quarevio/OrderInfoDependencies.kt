package ru.quarevio

/** What the order info screens take from AppActivity's module map. */
interface OrderInfoDependencies : ModuleComponent
