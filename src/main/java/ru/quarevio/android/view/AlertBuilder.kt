/*
 * Builds an AlertDialog from an inflated custom layout. Callers set text resources, button
 * callbacks, close-button visibility and cancelability through chained setters or the public
 * fields, then call build or create. build resolves each text and shows only the views whose text
 * is non-empty. Each visible button runs its callback and then dismisses the dialog. Finally build
 * sets the root padding, using tighter top and right insets when the close button is shown. Each
 * build call inflates a fresh view and dialog, so one builder can produce several dialogs.
 */
package ru.quarevio.android.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import ru.quarevio.android.view.util.dpToPx
import ru.quarevio.client.R

class AlertBuilder(val context: Context) {

    var titleResId = 0
    var subtitleResId = 0
    /**
     * When non-null, this takes precedence over subtitleResId in resolveText.
     */
    var subtitle: CharSequence? = null
    var primaryButtonResId = 0
    var secondaryButtonResId = 0
    var closeButtonVisible = false
    var onPrimaryButtonClick: (() -> Unit) = {}
    var onSecondaryButtonClick: (() -> Unit) = {}
    var onCloseClick: (() -> Unit) = {}
    var cancelable = true

    /**
     * Resets onCloseClick to a no-op, so any close handler assigned earlier is lost; assign
     * onCloseClick after calling this.
     */
    fun setCloseButton() = this.apply {
        closeButtonVisible = true
        onCloseClick = { }
    }

    /**
     * Resets onSecondaryButtonClick to a no-op, so a secondary callback can only be set through
     * the field after this call.
     */
    fun setSecondaryButton(resId: Int) = this.apply {
        secondaryButtonResId = resId
        onSecondaryButtonClick = { }
    }

    fun setTitleRes(resId: Int) = apply { titleResId = resId }

    fun setSubtitleRes(resId: Int) = apply { subtitleResId = resId }

    fun setPrimaryButtonRes(resId: Int, onClick: () -> Unit) = apply {
        primaryButtonResId = resId
        onPrimaryButtonClick = onClick
    }

    /**
     * Passing false does nothing; it does not hide a close button that was already enabled.
     */
    fun setCloseButton(visible: Boolean) = apply { if (visible) setCloseButton() }

    /**
     * The var cancelable already produces a JVM setCancelable(boolean) with the same parameters,
     * so this chained version needs another JVM name to avoid a signature clash.
     */
    @JvmName("setCancelableChained")
    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun create(): AlertDialog = build()

    fun build(): AlertDialog {
        val customTitle = resolveText(null, titleResId)
        val customSubtitle = resolveText(subtitle, subtitleResId)
        val customPrimaryBtnTitle = resolveText(null, primaryButtonResId)
        val customSecondaryBtnTitle = resolveText(null, secondaryButtonResId)

        // Inflated with no parent, so the layout root's own layout params are not applied; the
        // view is then handed to the dialog.
        val view = LayoutInflater.from(context).inflate(R.layout.view_v_alert_old, null)
        val dialog = AlertDialog
            .Builder(context, R.style.ViewAlertDialog)
            .setView(view)
            .setCancelable(cancelable)
            .create()

        // Just hide spacer
        view.findViewById<View>(R.id.alert_header_image_spacer).isVisible = false

        // Padding in left, top, right, bottom order, as consumed by setPadding below: 32, 22, 8
        // and 20 dp converted to pixels.
        var defaultPadding = arrayOf(
            32F.dpToPx(context),
            22F.dpToPx(context),
            8F.dpToPx(context),
            20F.dpToPx(context),
        ).toList()

        view
            .findViewById<CustomTextView>(R.id.alert_tv_title)
            .run {
                // With an empty title the view keeps the visibility set in the layout, but its
                // gravity is set to START either way.
                if (!customTitle.isNullOrEmpty()) {
                    isVisible = true
                    text = customTitle
                }
                gravity = TextGravity.START.value
            }

        if (!customSubtitle.isNullOrEmpty()) {
            view
                .findViewById<CustomTextView>(R.id.alert_tv_subtitle)
                .run {
                    isVisible = true
                    text = customSubtitle
                    gravity = TextGravity.START.value
                }
        }

        if (!customPrimaryBtnTitle.isNullOrEmpty()) {
            view.findViewById<CustomTextView>(R.id.alert_btn_red).run {
                isVisible = true
                text = customPrimaryBtnTitle
                // The callback runs before dismiss, so it still sees the dialog showing.
                setOnClickListener {
                    onPrimaryButtonClick()
                    dialog.dismiss()
                }
            }
        }
        if (!customSecondaryBtnTitle.isNullOrEmpty()) {
            view.findViewById<CustomTextView>(R.id.alert_btn_black).run {
                isVisible = true
                text = customSecondaryBtnTitle
                setOnClickListener {
                    onSecondaryButtonClick()
                    dialog.dismiss()
                }
            }
        }

        view.findViewById<ImageView>(R.id.alert_iv_close).apply {
            if (closeButtonVisible) {
                isVisible = true
                setOnClickListener {
                    onCloseClick()
                    dialog.dismiss()
                }
                val pad = 10F.dpToPx(context)
                // With the close button shown, the padding becomes 32 dp left, 10 dp top and
                // right, and the view's existing bottom padding instead of 20 dp.
                defaultPadding = listOf(
                    32F.dpToPx(context),
                    pad,
                    pad,
                    view.paddingBottom
                )
            }
        }
        view.setPadding(defaultPadding[0], defaultPadding[1], defaultPadding[2], defaultPadding[3])

        return dialog
    }

    /**
     * Explicit text wins, and a resource id of 0 counts as unset. For example, subtitle "Hi" with
     * any subtitleResId yields "Hi". An empty string is returned as is, and the isNullOrEmpty
     * checks in build then leave its view hidden.
     */
    fun resolveText(text: CharSequence?, textResId: Int): CharSequence? = when {
        text != null -> text
        textResId != 0 -> context.getString(textResId)
        else -> null
    }

    /**
     * build only uses START.
     */
    enum class TextGravity(val value: Int) {
        START(Gravity.START),
        CENTER(Gravity.CENTER);
    }

    companion object
}
