package ru.quarevio

import android.app.ActivityOptions

/** Where the onboarding stories lead: the specialists' app, or back out. */
interface FeaturesArgs {
    fun openTransit(options: ActivityOptions)

    fun exit()
}
