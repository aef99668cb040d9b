/*
 * Binds a geo address question to an input view and reports taps and clears to the question
 * callback as geo events. Listeners are set once, in init. The click listener drops repeated taps
 * and sends SearchClicked only when the bound state is not blocked. bindItem treats currentItem as
 * the previously bound state and updates only the view parts whose fields differ from it. Because
 * a null old state makes each `oldState?.field` comparison differ, the first bind applies every
 * field.
 */
package ru.quarevio.android.wizard.impl.questions.geo.holders

import android.text.method.ScrollingMovementMethod
import android.view.View
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import ru.quarevio.BaseQuestionViewHolder
import ru.quarevio.GeoEvent as GeoInputAction
import ru.quarevio.GeoInputBinding
import ru.quarevio.GeoInputItem as InputQuestionState
import ru.quarevio.ListItem
import ru.quarevio.QuestionCallback
import ru.quarevio.ViewUtils

class QuestionGeoInputViewHolder(val binding: GeoInputBinding) : BaseQuestionViewHolder(binding.root) {

    init {
        binding.inputView.setOnClickListener(object : View.OnClickListener {

            // Holds the time of the last accepted click only. It starts at 0, so the first click
            // is always accepted.
            private val lastClickTime = AtomicLong()

            override fun onClick(v: View) {
                val prevClickTime = lastClickTime.get()
                val curClickTime = System.currentTimeMillis()
                // For example, clicks at 1000 and then 1300 ms give a diff of 300, so the second
                // click is dropped. The window runs from the last accepted click, not the last
                // tap.
                val diff: Long = abs(curClickTime - prevClickTime)
                // Ignore repeated clicks within 500 ms
                if (diff > 500) {
                    // Set before the state check, so a click while blocked or unbound still starts
                    // a new 500 ms window.
                    lastClickTime.set(curClickTime)
                    // Reads the bound state when the click happens, not when the listener is
                    // created, so a rebind needs no new listener.
                    val state = currentItem as InputQuestionState?
                    if (state != null && !state.isBlocked) {
                        val callback: QuestionCallback? = callback()
                        callback?.onAnswer(state.id, GeoInputAction.SearchClicked)
                    }
                }
            }
        })

        // Reports a clear together with the text shown at that moment, but only once a state is
        // bound.
        binding.inputView.setEndIconListener {
            val state = currentItem as InputQuestionState?
            if (state != null) {
                val text = binding.inputView.getText().toString()
                val callback: QuestionCallback? = callback()
                callback?.onAnswer(state.id, GeoInputAction.Cleared(text))
            }
        }

        // Starts hidden. bindItem applies endIconVisible on the first bind because a null old
        // state always compares as different.
        binding.inputView.setEndIconVisibility(false)
        binding.inputView.setMovementMethod(ScrollingMovementMethod())
    }

    /**
     * Calls callback() on every read, so nothing is cached here.
     */
    val answerListener: QuestionCallback? get() = callback()

    /** What a tap on the address text does: the address search opens. */
    var onFieldClick: (() -> Unit)? = null

    override fun bindItem(listItem: ListItem) {
        val state = listItem as InputQuestionState
        // Rebuilt on every bind so that the action captures the new state.
        onFieldClick = InputClickAction(this, state)
        val focusAction = InputFocusAction(this, state)
        binding.inputView.getEditTextView().setOnClickListener(InputViewClickListener(this))
        binding.inputView.getEditTextView().setOnFocusChangeListener { _, hasFocus -> if (hasFocus) focusAction() }
        val text = state.text
        // Read before anything is compared. A null value marks the first bind.
        val oldState = currentItem as InputQuestionState?
        if (oldState == null && text == null) {
            binding.inputView.setStartIconVisibility(true)
            binding.inputView.setText(state.text)
            // No text yet: the cursor goes to 0.
            binding.inputView.setSelection(0)
        } else if (oldState?.text != text) {
            // The start icon shows only for null or empty text. The cursor goes to the end of the
            // text, for example 6 for "Moscow".
            binding.inputView.setStartIconVisibility(text == null || text!!.isEmpty())
            binding.inputView.setText(state.text)
            binding.inputView.setSelection(if (text == null || text!!.isEmpty())  0 else text!!.length)
        }

        if (oldState?.endIconVisible != state.endIconVisible) {
            binding.inputView.setEndIconVisibility(state.endIconVisible)
        }

        val hint = state.hint
        // On the first bind a null hint is set explicitly. After that the hint is set only when it
        // changes.
        if (oldState == null && hint == null) {
            binding.inputView.setHint(hint)
        } else if (oldState?.hint != hint) {
            binding.inputView.setHint(state.hint)
        }

        if (oldState?.isLoading != state.isLoading) {
            if (state.isLoading) {
                binding.inputView.showLoading()
            } else {
                binding.inputView.hideLoading()
            }
        }

        if (oldState?.showProgress != state.showProgress) {
            ViewUtils.setVisible(binding.spinner, state.showProgress)
        }

        // A blocked state shows the progress view and disables both the button and the input. The
        // click listener also ignores taps while the state is blocked.
        if (oldState?.isBlocked != state.isBlocked) {
            ViewUtils.setVisible(binding.progress, state.isBlocked)
            binding.button.setEnabled(!state.isBlocked)
            binding.inputView.setEnabled(!state.isBlocked)
        }
    }

    companion object
}
