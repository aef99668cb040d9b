package ru.quarevio

/** What the my orders screens take from AppActivity's module map. */
interface MyOrdersDependencies : ModuleComponent
