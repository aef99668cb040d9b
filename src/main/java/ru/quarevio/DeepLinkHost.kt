package ru.quarevio

/** The host that opens a deep link's intent: AppActivity. */
typealias DeepLinkHost = LifecycleCallback
