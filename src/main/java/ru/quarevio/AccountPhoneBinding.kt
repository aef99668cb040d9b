/*
 * Holds the views of the phone entry layout and builds itself either by inflating that layout or
 * by binding a root that is already inflated.
 */
package ru.quarevio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import ru.quarevio.android.view.phone.PhoneView
import ru.quarevio.client.R

/** Binding of fragment_account_phone. */
class AccountPhoneBinding private constructor(
    private val rootView: LinearLayout,
    @JvmField val etPhone: PhoneView,
    @JvmField val btnRequestPin: Button,
    @JvmField val fragmentAccountPhoneCannotLogin: TextView,
    @JvmField val tvReSendTime: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): AccountPhoneBinding {
            // The inflated root goes straight to bind, which casts it to LinearLayout, so a layout
            // with any other root type throws ClassCastException here.
            return bind(inflateInto(inflater, R.layout.fragment_account_phone, parent, attachToParent))
        }

        /**
         * Each child is fetched by id through required, in the constructor's order: phone input,
         * request-pin button, cannot-login text, resend time text.
         */
        @JvmStatic
        fun bind(root: View): AccountPhoneBinding = AccountPhoneBinding(
            root as LinearLayout,
            root.required(R.id.et_phone),
            root.required(R.id.btn_request_pin),
            root.required(R.id.fragment_account_phone_cannot_login),
            root.required(R.id.tv_re_send_time)
        )
    }
}
