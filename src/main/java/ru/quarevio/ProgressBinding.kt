package ru.quarevio

import android.view.View
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding

/** Binding of wizard_player_progress: the bar of the player's progress. */
class ProgressBinding private constructor(@JvmField val progressBar: ProgressBar) : ViewBinding {
    override fun getRoot(): ProgressBar = progressBar

    companion object {
        @JvmStatic
        fun bind(view: View): ProgressBinding = ProgressBinding(view as ProgressBar)
    }
}
