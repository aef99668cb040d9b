package ru.quarevio

/** What the notification screens take from AppActivity's module map. */
interface NotificationDependencies : ModuleComponent
