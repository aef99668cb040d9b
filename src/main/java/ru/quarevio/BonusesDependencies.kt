package ru.quarevio

/** What the bonuses screens take from AppActivity's module map. */
interface BonusesDependencies : ModuleComponent
