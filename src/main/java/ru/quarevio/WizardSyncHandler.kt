package ru.quarevio

/** Keeps an old-wizard session in step with another copy of it; with none, the screen does not sync. */
interface WizardSyncHandler
