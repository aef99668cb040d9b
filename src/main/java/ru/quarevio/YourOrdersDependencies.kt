package ru.quarevio

/** What the your orders screens take from AppActivity's module map. */
interface YourOrdersDependencies : ModuleComponent
