package ru.quarevio

import androidx.fragment.app.Fragment
import ru.quarevio.android.wizard.impl.player.data.FragmentAnimationType

/** A screen the wizard player is to show in its slide container, made by [producer] when the event is handled. */
class SlideEvent(val type: FragmentAnimationType, val tag: String?, val producer: () -> Fragment)
