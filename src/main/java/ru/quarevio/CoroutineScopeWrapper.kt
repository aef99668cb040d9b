package ru.quarevio

/**
 * The scope the profile, responses and splash screens launch in: the same as [ResettableScope], since their callers
 * cancel it when they stop and launch in it again when they start.
 */
typealias CoroutineScopeWrapper = ResettableScope
