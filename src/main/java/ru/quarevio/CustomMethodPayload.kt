package ru.quarevio

import ru.quarevio.android.wizard.impl.objects.SlideMethod

/** The method a custom row runs: the key it is found by and the slide method itself. */
data class CustomMethodPayload(val key: String, val method: SlideMethod)
