/*
 * Builds a compound view that inflates an email layout into itself and gathers its refresh button,
 * arrow, email, error and hint children into one binding. It reads no styled attributes, and its
 * only behaviour is forwarding refresh button clicks to a callback supplied by the caller.
 */
package ru.quarevio.client.modules.account.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ru.quarevio.AccountEmailBinding
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

class AccountEmailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs, 0) {

    val binding: AccountEmailBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_account_email, this, false)
        addView(view)
        // Each lookup throws a NullPointerException naming the missing resource, so a layout
        // lacking any of these five IDs fails at construction.
        val refreshButton = view.findViewById<CustomTextView>(R.id.btn_email_refresh)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btn_email_refresh))
        val arrow = view.findViewById<ImageView>(R.id.iv_email_arrow)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iv_email_arrow))
        val email = view.findViewById<CustomTextView>(R.id.tv_email)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_email))
        val error = view.findViewById<CustomTextView>(R.id.tv_email_error)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_email_error))
        val hint = view.findViewById<CustomTextView>(R.id.tv_email_hint)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_email_hint))
        // Throws ClassCastException unless the inflated layout's root is a ConstraintLayout.
        binding = AccountEmailBinding(view as ConstraintLayout, refreshButton, arrow, email, error, hint)
    }

    fun setOnRefreshButtonClickListener(onClick: () -> Unit) {
        // Each call replaces the button's previous listener, and the clicked View argument is
        // dropped so onClick runs with no arguments.
        binding.refreshButton.setOnClickListener { onClick.invoke() }
    }
}
