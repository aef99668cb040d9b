package ru.quarevio

import android.content.DialogInterface
import ru.quarevio.android.wizard.impl.player.view.PlayerFragment

/** A dialog hosting the player's banner closed: the banner goes with it. */
class DialogDismissListener(private val fragment: PlayerFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        fragment.toast?.dismiss()
    }
}
