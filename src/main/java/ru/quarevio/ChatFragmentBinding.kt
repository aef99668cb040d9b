/*
 * Holds the chat screen's views from chat_fragment. inflate inflates the layout and looks each
 * view up by id once, so the screen works with fields instead of repeated lookups.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.ToolbarComponent
import ru.quarevio.client.views.chatfullscreenerrorview.ChatFullScreenErrorView

/** The views of chat_fragment that the chat screen binds. */
class ChatFragmentBinding(
    private val rootView: LinearLayout,
    val chatToolbar: ToolbarComponent,
    val chatFullscreenError: ChatFullScreenErrorView,
    val fragmentChatSpecialistRating: ChatSpecialistRatingView,
    val msgSection: RecyclerView,
    val btnScroll: View,
    val rvActions: RecyclerView,
    val groupMessageContainer: View,
    val btnAddPhoto: View,
    val etMsgField: EditText,
    val btnSend: RoundButton,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * attach is passed straight to the inflater. With true and a container, inflate returns
         * the container instead of the layout's root, so the cast also requires the container to
         * be a LinearLayout.
         */
        fun inflate(inflater: LayoutInflater, container: ViewGroup?, attach: Boolean): ChatFragmentBinding {
            val root = inflater.inflate(R.layout.chat_fragment, container, attach) as LinearLayout
            // The arguments follow the constructor's order. Its parameters are non-null, so a view
            // missing from the layout makes construction fail with a NullPointerException.
            return ChatFragmentBinding(
                root, root.findViewById(R.id.chat_toolbar), root.findViewById(R.id.chat_fullscreen_error),
                root.findViewById(R.id.fragment_chat_specialist_rating), root.findViewById(R.id.msg_section),
                root.findViewById(R.id.btn_scroll), root.findViewById(R.id.rv_actions),
                root.findViewById(R.id.group_message_container), root.findViewById(R.id.btn_add_photo),
                root.findViewById(R.id.et_msg_field), root.findViewById(R.id.btn_send),
            )
        }
    }
}
