/*
 * Builds a compound view that inflates a credential layout into itself and wraps its arrow,
 * credential text and hint text children in one binding. The hint is set once from styled
 * attributes at construction, while the credential text is pushed in later through setCredential.
 */
package ru.quarevio.client.modules.account.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ru.quarevio.AccountCredentialBinding
import ru.quarevio.Styleable
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

class AccountCredentialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : FrameLayout(context, attrs, 0) {

    /**
     * Assigned once in init after every child lookup succeeds, so a fully constructed instance
     * always has all three children bound.
     */
    val binding: AccountCredentialBinding

    init {
        // Inflated without attaching and then added by hand, so the returned value is the layout's
        // own root, which the binding needs, not this FrameLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.view_account_credential, this, false)
        addView(view)
        val arrow = view.findViewById<ImageView>(R.id.iv_credential_arrow)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.iv_credential_arrow))
        val credential = view.findViewById<CustomTextView>(R.id.tv_credential)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_credential))
        val hint = view.findViewById<CustomTextView>(R.id.tv_credential_hint)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tv_credential_hint))
        // Throws ClassCastException unless the layout's root is a ConstraintLayout.
        binding = AccountCredentialBinding(view as ConstraintLayout, arrow, credential, hint)

        val typedArray = context.theme.obtainStyledAttributes(attrs, Styleable.AccountCredentialView, 0, 0)
        try {
            // The first styled attribute holds the hint text
            binding.hint.text = typedArray.getString(0)
        } finally {
            // Recycled in finally so the TypedArray is released even if setting the text throws.
            typedArray.recycle()
        }
    }

    fun setCredential(credential: String) {
        binding.credential.text = credential
    }
}
