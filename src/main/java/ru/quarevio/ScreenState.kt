package ru.quarevio

/** What a screen's view model offers to the screen's child fragments. */
interface ScreenState : ErrorNavigator, NavigationResult
