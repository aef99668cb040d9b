package ru.quarevio

/** A provider whose source is set after it is handed out. */
typealias DeferredProvider<T> = DelegatingProvider<T>
