package ru.quarevio

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.updatePadding

/**
 * What presenters do with their view: run an action on it while it is there (the presenter may
 * outlive it), and small view chores.
 */
object ViewActions {

    /** The running old wizard's dependencies, for its child screens. */
    val component: StandaloneWizardDependencyFactory? get() = WizardComponentHolder.component

    @JvmStatic
    fun <V : Any> perform(view: V?, action: (V) -> Unit) {
        view?.let(action)
    }

    @JvmStatic
    fun <V : Any> withView(view: V?, action: (V) -> Unit) = perform(view, action)

    @JvmStatic
    fun <V : Any> ifPresent(view: V?, action: (V) -> Unit) = perform(view, action)

    @JvmStatic
    fun <V : Any> runOnView(view: V?, action: (V) -> Unit) = perform(view, action)

    @JvmStatic
    fun <V : Any> runOn(view: V?, action: (V) -> Unit) = perform(view, action)

    @JvmStatic
    fun resolveTypeface(view: View, style: Int): Pair<Typeface?, Int> = ru.quarevio.resolveTypeface(view, style)

    @JvmStatic
    fun setTopPadding(view: View, px: Int) = view.updatePadding(top = px)

    @JvmStatic
    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}

/** Runs [block] on this view: the presenters' `view action { ... }`. */
infix fun <V : Any> V.action(block: V.() -> Unit) = ViewActions.perform(this) { it.block() }

/** Runs [action] on this view; the profile presenter's name for [ViewActions.withView]. */
inline fun <V : Any> V.viewActions(action: V.() -> Unit) = action()

/** Runs [action] on [view] when there is one. */
inline fun <V : Any> ifNotNull(view: V?, action: (V) -> Unit) {
    view?.let(action)
}

/** Runs [action] while [view] is there. */
inline fun <V : Any> runWithView(view: V?, action: (V) -> Unit) = ifNotNull(view, action)
