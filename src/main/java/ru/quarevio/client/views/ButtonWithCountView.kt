package ru.quarevio.client.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import ru.quarevio.client.R
import ru.quarevio.ViewButtonWithCountBinding
import ru.quarevio.visible

class ButtonWithCountView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    private val binding = ViewButtonWithCountBinding.inflate(LayoutInflater.from(context), this, true)

    fun setUnreadMessageCount(messageCount: Int) {
        // A zero or negative count hides the badge and leaves its text and background as they
        // were.
        binding.tvUnreadCount.visible(messageCount > 0)
        if (messageCount <= 0) return

        // Counts over 99 show "99+" at 10sp, others show the number at 12sp. For example, 150
        // shows "99+" and 42 shows "42".
        val (text, size) = if (messageCount > 99) "99+" to 10f else messageCount.toString() to 12f
        // Two-digit counts and "99+" get the wide background, while 1 to 9 get the narrow one.
        val background = if (messageCount > 9) R.drawable.bg_unread_messages_wide else R.drawable.bg_unread_messages_narrow
        binding.tvUnreadCount.apply {
            setText(text)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
            setBackgroundResource(background)
        }
    }
}
