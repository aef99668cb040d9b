package ru.quarevio

import android.content.Context

/** An activity that shows its screens one at a time in a container. */
interface FragmentContainerHost {
    fun getContainerId(): Int

    fun getActivityContext(): Context
}
