package ru.quarevio

/** AppActivity's name for the city picker's parameters (the start's AppActivityParams). */
typealias CitiesParams = AppActivityParams
