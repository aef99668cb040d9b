/*
 * Custom view for one social network row on the account screen: it inflates its own layout, binds
 * the child views by id, and fills the icon and already-tied label from styled XML attributes.
 * Callers then switch the row between the tie prompt and the tied state with setState. The
 * constructor inflates and binds in one step, so binding is ready before any call to setState.
 */
package ru.quarevio.client.modules.account.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import ru.quarevio.AccountSocialNetworkBinding
import ru.quarevio.Styleable
import ru.quarevio.ViewUtils
import ru.quarevio.android.view.CustomTextView
import ru.quarevio.client.R

class AccountSocialNetworkView : FrameLayout {
    val binding: AccountSocialNetworkBinding

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0) {
        binding = createBinding(context, attrs)
    }

    /**
     * When tied, the prompt group hides, the social icon shows and the row stops taking clicks;
     * when not tied, it is the reverse, so a tap can start tying.
     */
    fun setState(isTied: Boolean) {
        ViewUtils.setVisible(binding.group, !isTied)
        ViewUtils.setVisible(binding.ivSocialIcon, isTied)
        isClickable = !isTied
    }

    private fun createBinding(context: Context, attrs: AttributeSet?): AccountSocialNetworkBinding {
        // attachToRoot is false and the view is added by hand, so the returned view is the
        // layout's own root, which bindViews later casts to ConstraintLayout.
        val view = LayoutInflater.from(this.context).inflate(
            R.layout.view_account_social_network_default,
            this,
            false
        )
        addView(view)
        return bindViews(view).also { binding ->
            val array = context.theme.obtainStyledAttributes(attrs, Styleable.AccountSocialNetwork, 0, 0)
            try {
                val icon = array.getResourceId(0, 0)
                binding.tvAlreadyTied.text = array.getString(1)
                binding.ivSocialIcon.setImageResource(icon)
            } finally {
                // The typed array is recycled even if reading the attributes or setting the views
                // throws.
                array.recycle()
            }
        }
    }

    private fun bindViews(view: View): AccountSocialNetworkBinding {
        // missingId is updated before each lookup, so when a lookup returns null it names the view
        // that was not found. The lookups run in a fixed order and stop at the first miss.
        var missingId = R.id.group_tie
        val group: Group? = view.findViewById(R.id.group_tie)
        if (group != null) {
            missingId = R.id.iv_arrow
            val ivArrow: ImageView? = view.findViewById(R.id.iv_arrow)
            if (ivArrow != null) {
                missingId = R.id.iv_social_icon
                val ivSocialIcon: ImageView? = view.findViewById(R.id.iv_social_icon)
                if (ivSocialIcon != null) {
                    missingId = R.id.tv_already_tied
                    val tvAlreadyTied: CustomTextView? = view.findViewById(R.id.tv_already_tied)
                    if (tvAlreadyTied != null) {
                        missingId = R.id.tv_social_title
                        val tvSocialTitle: CustomTextView? = view.findViewById(R.id.tv_social_title)
                        if (tvSocialTitle != null) {
                            missingId = R.id.tv_tie
                            val tvTie: CustomTextView? = view.findViewById(R.id.tv_tie)
                            if (tvTie != null) {
                                return AccountSocialNetworkBinding(
                                    view as ConstraintLayout,
                                    group,
                                    ivArrow,
                                    ivSocialIcon,
                                    tvAlreadyTied,
                                    tvSocialTitle,
                                    tvTie
                                )
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup failed; the id is turned into its resource name for the
        // exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
