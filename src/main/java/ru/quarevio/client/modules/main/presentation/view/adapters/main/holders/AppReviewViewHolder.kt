/*
 * Shows an in-list app rating prompt: a question with two buttons that, after the first answer,
 * slides to a follow-up asking to confirm or decline. State holds the title and button string ids
 * for each step, and updateTexts applies the current state. Button taps go to the companion
 * functions. From DO_YOU_LIKE they switch the state and run a slide-out, then a slide-in. In the
 * follow-up step they forward the answer to ReviewActionListener. bind only refreshes texts from
 * the holder's current state.
 */
package ru.quarevio.client.modules.main.presentation.view.adapters.main.holders

import android.view.View
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import ru.quarevio.AnimationEndListener
import ru.quarevio.MainListViewHolder
import ru.quarevio.DimenUtils
import ru.quarevio.ReviewListItem
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.text.MBoldTextView
import ru.quarevio.client.core.view.util.findHolderViewLazy
import ru.quarevio.client.modules.main.data.mainitems.MainListItem
import ru.quarevio.client.modules.main.presentation.view.adapters.main.holders.AppReviewViewHolder.State.DISLIKE
import ru.quarevio.client.modules.main.presentation.view.adapters.main.holders.AppReviewViewHolder.State.DO_YOU_LIKE
import ru.quarevio.client.modules.main.presentation.view.adapters.main.holders.AppReviewViewHolder.State.LIKE

class AppReviewViewHolder(
    view: View,
    val listener: ReviewActionListener
) : MainListViewHolder(view) {

    val ratingContainer = findHolderViewLazy<ConstraintLayout>(R.id.rate_app_container)

    val yesButton = findHolderViewLazy<LButton>(R.id.rate_app_yes)

    val noButton = findHolderViewLazy<LButton>(R.id.rate_app_no)

    val titleView = findHolderViewLazy<MBoldTextView>(R.id.rate_app_title_like_profi)

    /**
     * Starts at DO_YOU_LIKE and becomes LIKE or DISLIKE on the first tap; no shown code sets it
     * back.
     */
    var state: State = DO_YOU_LIKE

    /**
     * Set from the first tap until the slide-out ends; both click handlers return early while it
     * is set, so the listener cannot be told twice.
     */
    private var isSlidingOut = false

    /**
     * The boolean sets direction: dislike slides out to the right and its new text comes in from
     * the left, and like mirrors this.
     */
    val dislikeInAnimation by lazy { AnimationUtils.makeInAnimation(view.context, true) }
    val dislikeOutAnimation by lazy { AnimationUtils.makeOutAnimation(view.context, true) }
    val likeInAnimation by lazy { AnimationUtils.makeInAnimation(view.context, false) }
    val likeOutAnimation by lazy { AnimationUtils.makeOutAnimation(view.context, false) }

    init {
        // The click lambdas pass the holder itself to the companion handlers, which read and
        // change its state.
        yesButton.value.setOnClickListener { onLikeClicked(this) }
        noButton.value.setOnClickListener { onDislikeClicked(this) }
    }

    override fun bind(item: MainListItem) {
        // The cast throws if any other item type is bound; the item is otherwise unused.
        item as ReviewListItem
        updateTexts()
    }

    fun updateTexts() {
        titleView.value.setText(state.titleId)
        yesButton.value.setText(DimenUtils.getString(itemView, state.posBtnId))
        noButton.value.setText(DimenUtils.getString(itemView, state.negBtnId))
    }

    /**
     * LIKE and DISLIKE share their button texts and differ only in the title.
     */
    enum class State(
        val titleId: Int,
        val posBtnId: Int,
        val negBtnId: Int
    ) {
        DO_YOU_LIKE(
            R.string.main_rate_notification_title_do_you_like,
            R.string.main_rate_notification_btn_yes,
            R.string.main_rate_notification_btn_no
        ),
        LIKE(
            R.string.main_rate_notification_title_like,
            R.string.main_rate_notification_confirm,
            R.string.main_rate_notification_btn_no_thanks
        ),
        DISLIKE(
            R.string.main_rate_notification_title_dislike,
            R.string.main_rate_notification_confirm,
            R.string.main_rate_notification_btn_no_thanks,
        );
    }

    /**
     * onLikeSelected or onDislikeSelected fires on the first answer. In the follow-up step, yes
     * fires a Confirmed call, and no fires a Declined call followed by onDismissed.
     */
    interface ReviewActionListener {

        fun onDislikeSelected()

        fun onDislikeDeclined()

        fun onDislikeConfirmed()

        fun onLikeSelected()

        fun onLikeDeclined()

        fun onLikeConfirmed()

        fun onDismissed()
    }

    companion object {

        // The first answer slides in the follow-up question; later answers go to the listener.
        fun onLikeClicked(holder: AppReviewViewHolder) {
            if (holder.isSlidingOut) return
            when (holder.state) {
                DO_YOU_LIKE -> {
                    // State changes before the animation runs. Taps during the 180 ms slide-out
                    // are ignored until the new texts are shown.
                    holder.state = LIKE
                    holder.isSlidingOut = true
                    holder.listener.onLikeSelected()
                    // Only the slide-out duration is set here; the slide-in keeps the duration the
                    // animation was created with.
                    holder.likeOutAnimation.duration = 180
                    holder.likeOutAnimation.setAnimationListener(AnimationEndListener {
                        holder.apply {
                            // updateTexts runs after the slide-out, so the new LIKE texts appear
                            // only when the old ones are off screen; the flag clears before the
                            // slide-in, so taps during it are handled.
                            updateTexts()
                            isSlidingOut = false
                            ratingContainer.value.startAnimation(likeInAnimation)
                        }
                    })
                    holder.ratingContainer.value.startAnimation(holder.likeOutAnimation)
                }
                // In the follow-up step, yes confirms the chosen answer without a dismissal call.
                LIKE -> holder.listener.onLikeConfirmed()

                DISLIKE -> holder.listener.onDislikeConfirmed()
            }
        }

        /**
         * Mirrors onLikeClicked: from DO_YOU_LIKE it moves to DISLIKE with the opposite slide
         * direction, and in the follow-up step it declines.
         */
        fun onDislikeClicked(holder: AppReviewViewHolder) {
            if (holder.isSlidingOut) return
            when (holder.state) {
                DO_YOU_LIKE -> {
                    holder.state = DISLIKE
                    holder.isSlidingOut = true
                    holder.listener.onDislikeSelected()
                    holder.dislikeOutAnimation.duration = 180
                    holder.dislikeOutAnimation.setAnimationListener(AnimationEndListener {
                        holder.apply {
                            updateTexts()
                            isSlidingOut = false
                            ratingContainer.value.startAnimation(dislikeInAnimation)
                        }
                    })
                    holder.ratingContainer.value.startAnimation(holder.dislikeOutAnimation)
                }

                LIKE -> {
                    // Decline comes first and dismissal second, for whichever answer was chosen.
                    holder.listener.onLikeDeclined()
                    holder.listener.onDismissed()
                }
                DISLIKE -> {
                    holder.listener.onDislikeDeclined()
                    holder.listener.onDismissed()
                }
            }
        }
    }
}
