package ru.quarevio

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/** Where the paywall reads its flags: off the main thread. */
class WizardConfig(val background: CoroutineContext = Dispatchers.IO)
