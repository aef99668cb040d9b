/*
 * Shows a banner with an optional icon, a title, body text and an action button, styled as an
 * error or a message. The constructor inflates the layout into this frame and resolves each
 * required child into a binding, and later setters write straight into those views. Title text can
 * come from a string or from a resource, and both drive the same title view, so the last call
 * wins. Container taps reach a listener only if one was stored before setClosable(true) was
 * called.
 */
package ru.quarevio.client.core.designsystem.error

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import ru.quarevio.BannerViewBinding
import ru.quarevio.ViewUtils
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.action.buttons.MBoldActionButton
import ru.quarevio.client.core.designsystem.divider.DividerHorizontalComponent
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView

class BannerView(context: Context) : FrameLayout(context) {

    val binding: BannerViewBinding
    /**
     * Reading this before any assignment throws UninitializedPropertyAccessException, because it
     * is lateinit.
     */
    lateinit var dismissCallback: WeakReference<() -> Unit>

    private var containerClickListener: View.OnClickListener? = null

    /**
     * A non-null resource id is loaded and shown. A null id hides the image view but leaves its
     * previous drawable in place.
     */
    @DrawableRes
    private var icon: Int? = null
        set(value) {
            value?.let { binding.icon.setImageResource(it) }
            binding.icon.isVisible = value != null
            field = value
        }

    /**
     * Shares the title view with titleRes. Setting either one replaces the text, and setting
     * either one to null hides the view, even if the other still holds a value.
     */
    private var title: String? = null
        set(value) {
            binding.title.text = value
            binding.title.isVisible = value != null
            field = value
        }
    @StringRes
    private var titleRes: Int? = null
        set(value) {
            value?.let(binding.title::setText)
            binding.title.isVisible = value != null
            field = value
        }

    /**
     * The ERROR initializer does not run this setter, so the colors and background come from the
     * layout until setBannerStyle is first called. One color is shared by the title, the text and
     * the icon tint.
     */
    private var style: BannerStyle = BannerStyle.ERROR
        set(value) {
            val color = ContextCompat.getColor(context, value.textColorRes)
            binding.title.setTextColor(color)
            binding.text.setTextColor(color)
            binding.container.setBackgroundResource(value.backgroundRes)//фон баннера
            ImageViewCompat.setImageTintList(binding.icon, ColorStateList.valueOf(color))//цвет иконки
            invalidate()
            field = value
        }

    /**
     * Inflating with attachToRoot false and then calling addView lets the frame build layout
     * params from the layout root's attributes. The binding is assigned here, before any setter
     * can touch the views.
     */
    init {
        val view = ViewUtils.layoutInflater(this).inflate(R.layout.banner, this, false)
        addView(view)
        binding = bindView(view)//инициализация вью и байндинга
    }

    fun setBannerTitle(title: String?) {
        this.title = title
    }

    fun setBannerTitleRes(@StringRes titleRes: Int?) {
        this.titleRes = titleRes
    }

    /**
     * Returns only the stored string, even when the view is showing text set from a resource.
     */
    fun getBannerTitle() = title

    fun getBannerTitleRes() = titleRes

    fun setBannerStyle(value: BannerStyle) {
        this.style = value
    }

    fun getBannerStyle() = style

    fun setBannerIcon(@DrawableRes icon: Int?) {
        this.icon = icon
    }

    fun getBannerIcon() = this.icon

    fun setClosable(isClosable: Boolean) {
        // Only attaches the listener stored by setContainerClickListener, which must be called
        // first; with no stored listener nothing is attached. When not closable, the container
        // listener is removed.
        if (isClosable) containerClickListener?.let(binding.container::setOnClickListener)
        else binding.container.setOnClickListener(null)
    }

    internal fun setContainerClickListener(clickListener: View.OnClickListener?) {
        this.containerClickListener = clickListener
    }

    /**
     * Sets the body text without changing its visibility, so null or empty text leaves the view as
     * it was.
     */
    internal fun setText(text: String?) {
        binding.text.text = text
    }

    /**
     * Each style pairs a container background with a single color, which is applied to the title,
     * the body text and the icon tint.
     */
    enum class BannerStyle(
        @DrawableRes val backgroundRes: Int,
        @ColorRes val textColorRes: Int
    ) {
        ERROR(R.drawable.ds_error_banner_bg_error, R.color.text_black),
        MESSAGE(R.drawable.ds_error_banner_bg_message, R.color.white)
    }

    /**
     * Looks up the required children in a fixed order. Each id is recorded before its lookup, so
     * on the first miss the thrown message names that view. The divider, barrier and guideline are
     * only checked for presence and are not kept in the binding.
     */
    private fun bindView(view: View): BannerViewBinding {
        var id = R.id.banner_action
        val bannerActionButton = ViewBindings.findChildViewById<MBoldActionButton>(view, R.id.banner_action)
        if (bannerActionButton != null) {
            id = R.id.banner_actions_divider
            val bannerActionsDivider = ViewBindings.findChildViewById<DividerHorizontalComponent>(view, R.id.banner_actions_divider)
            if (bannerActionsDivider != null) {
                id = R.id.banner_actions_group
                val bannerActionsGroup = ViewBindings.findChildViewById<Group>(view, R.id.banner_actions_group)
                if (bannerActionsGroup != null) {
                    id = R.id.banner_bottom_barrier
                    val bannerBottomBarrier = ViewBindings.findChildViewById<Barrier>(view, R.id.banner_bottom_barrier)
                    if (bannerBottomBarrier != null) {
                        // Throws ClassCastException if the layout root is not a ConstraintLayout.
                        // The root is passed to the binding in two positions.
                        val container = view as ConstraintLayout
                        id = R.id.banner_icon
                        val bannerIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.banner_icon)
                        if (bannerIcon != null) {
                            id = R.id.banner_start_guideline
                            val bannerStartGuideline = ViewBindings.findChildViewById<Guideline>(view, R.id.banner_start_guideline)
                            if (bannerStartGuideline != null) {
                                id = R.id.banner_text
                                val bannerText = ViewBindings.findChildViewById<MRegularTextView>(view, R.id.banner_text)
                                if (bannerText != null) {
                                    id = R.id.banner_title
                                    val bannerTitle = ViewBindings.findChildViewById<MBoldTextView>(view, R.id.banner_title)
                                    if (bannerTitle != null) {
                                        return BannerViewBinding(
                                            container,
                                            bannerActionButton,
                                            bannerActionsGroup,
                                            container,
                                            bannerIcon,
                                            bannerText,
                                            bannerTitle
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id then holds the missing view's id.
        val missingId = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")
    }

}
