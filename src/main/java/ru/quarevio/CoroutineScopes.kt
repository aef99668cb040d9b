package ru.quarevio

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

fun CoroutineScopes(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
