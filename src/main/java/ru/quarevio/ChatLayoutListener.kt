package ru.quarevio

import android.graphics.Rect
import android.view.ViewTreeObserver
import ru.quarevio.client.features.chat.view.ChatFragment

/** Tells the chat's presenter when the keyboard opens or closes, from the screen's visible height. */
class ChatLayoutListener(private val fragment: ChatFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    private val visible = Rect()
    private var keyboardShown = false

    override fun onGlobalLayout() {
        val root = fragment.view ?: return
        root.getWindowVisibleDisplayFrame(visible)
        // A keyboard takes more than a quarter of the screen.
        val shown = root.rootView.height - visible.bottom > root.rootView.height / 4
        if (shown == keyboardShown) return
        keyboardShown = shown
        if (shown) fragment.getPresenter().onKeyboardShown() else fragment.getPresenter().onKeyboardHidden()
    }
}
