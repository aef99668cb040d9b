package ru.quarevio

/** The onboarding stories' data side; the presenter builds its slides itself. */
interface FeaturesInteractor
