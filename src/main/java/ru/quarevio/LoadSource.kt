package ru.quarevio

/** A request that a repository answers through [LoadResult]s of [T]. */
interface LoadSource<T>
