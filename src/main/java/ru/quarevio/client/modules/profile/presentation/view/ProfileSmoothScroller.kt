package ru.quarevio.client.modules.profile.presentation.view

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/** Scrolls the profile list until the target row stands at the top. */
class ProfileSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
