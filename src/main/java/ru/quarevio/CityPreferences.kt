package ru.quarevio

/** What CitiesActivity opens with: the city picker's parameters. */
typealias CityPreferences = AppActivityParams
