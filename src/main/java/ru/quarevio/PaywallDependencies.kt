package ru.quarevio

/** What the paywall screens take from AppActivity's module map. */
interface PaywallDependencies : ModuleComponent
