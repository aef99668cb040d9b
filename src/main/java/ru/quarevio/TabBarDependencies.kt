package ru.quarevio

/** What the tab bar screens take from AppActivity's module map. */
interface TabBarDependencies : ModuleComponent
