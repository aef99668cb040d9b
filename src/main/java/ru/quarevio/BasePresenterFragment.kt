package ru.quarevio

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * A screen over a presenter that it builds itself from its arguments: the presenter comes before the view, gets the
 * start and stop, and keeps its state across recreation.
 */
abstract class BasePresenterFragment<P : Presenter> : Fragment() {

    abstract fun getPresenter(): P?

    abstract fun injectDependencies(arguments: Parcelable)

    abstract fun createView(layoutInflater: LayoutInflater, container: ViewGroup?): View

    abstract fun releaseBinding()

    override fun onCreate(savedInstanceState: Bundle?) {
        injectDependencies(arguments ?: Bundle())
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { getPresenter()?.onRestoreInstanceState(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createView(inflater, container)

    override fun onStart() {
        super.onStart()
        getPresenter()?.onStart()
    }

    override fun onStop() {
        getPresenter()?.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getPresenter()?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseBinding()
    }
}
