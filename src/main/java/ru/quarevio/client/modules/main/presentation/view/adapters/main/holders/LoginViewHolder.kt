/*
 * Fills a login notification row from a LoginListItem. The icon, title and subtitle views are
 * looked up lazily on first access, so itemView must contain those ids. bind attaches a click
 * listener built from the holder and the item, and sets a fixed subtitle. It then chooses a title
 * and icon pair depending on whether the item needs phone confirmation.
 */
package ru.quarevio.client.modules.main.presentation.view.adapters.main.holders

import android.view.View
import android.widget.ImageView
import ru.quarevio.LoginItemClickListener
import ru.quarevio.LoginListItem
import ru.quarevio.LoginListener
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

class LoginViewHolder(val itemView: View, val listener: LoginListener) {

    val iconView: ImageView by lazy { itemView.findViewById(R.id.main_notification_login_icon) }
    val titleView: CustomTextView by lazy { itemView.findViewById(R.id.main_notification_login_title) }
    val subtitleView: CustomTextView by lazy { itemView.findViewById(R.id.main_notification_login_subtitle) }

    companion object {

        @JvmStatic
        fun bind(holder: LoginViewHolder, listItem: LoginListItem) {
            // setOnClickListener replaces any earlier listener, so a reused holder reacts only to
            // the item bound last.
            holder.itemView.setOnClickListener(LoginItemClickListener(holder, listItem))
            val res = holder.itemView.context
            holder.subtitleView.text = res.getText(R.string.main_login_reason_subtitle)
            // When needsPhoneConfirm is true, the row shows the confirm-phone title and icon
            // instead of the sign-in ones.
            val (title, icon) = if (listItem.needsPhoneConfirm) {
                Pair(R.string.main_confirm_phone_number_title, R.drawable.ic_notification_confirm_phone_grey)
            } else {
                Pair(R.string.main_login_reason_title, R.drawable.ic_notification_sign_in_grey)
            }
            holder.titleView.text = res.getText(title)
            holder.iconView.setImageResource(icon)
        }

    }

}
