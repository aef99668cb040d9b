/*
 * Binds the chat toolbar's profile views once by id, so callers reach them as typed fields.
 */
package ru.quarevio

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.RoundPhoto

/** The views of chat_profile_toolbar_view: the companion's photo, name, status, online badge and call button. */
class ChatProfileToolbarViewBinding(
    private val rootView: LinearLayout,
    val profileToolbarAvatar: RoundPhoto,
    val profileToolbarName: TextView,
    val profileToolbarStatus: TextView,
    val profileToolbarOnlineBadge: View,
    val profileToolbarActionCall: View,
) : ViewBinding {
    /**
     * Returns the LinearLayout that was passed to bind.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * The view must be a LinearLayout, or the cast throws; an id missing from it gives null,
         * which the non-null constructor parameters reject at once.
         */
        fun bind(view: View) = ChatProfileToolbarViewBinding(
            view as LinearLayout, view.findViewById(R.id.profile_toolbar_avatar), view.findViewById(R.id.profile_toolbar_name),
            view.findViewById(R.id.profile_toolbar_status), view.findViewById(R.id.profile_toolbar_online_badge),
            view.findViewById(R.id.profile_toolbar_action_call),
        )
    }
}
