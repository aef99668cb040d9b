/*
 * The fragment injects itself through the application's injector on attach, then passes the
 * Parcelable saved under its argument key to injectDependencies before the presenter is asked for.
 * Restored state reaches the presenter once the view exists, and start and stop are forwarded so
 * the presenter runs only while the fragment is started.
 */
package ru.quarevio

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import dagger.android.HasAndroidInjector

/**
 * A presenter's screen: builds its dependencies from the state in its arguments, makes its view,
 * and passes start, stop and saved state on to the presenter.
 */
abstract class ArgumentStateFragment<P : Presenter> : Fragment() {

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View

    abstract fun getPresenter(): P

    open fun injectDependencies(state: Parcelable?) {}

    open fun clearBinding() {}

    open fun getFragmentTag(): String = javaClass.name

    override fun onAttach(context: Context) {
        (context.applicationContext as? HasAndroidInjector)?.androidInjector()?.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate so dependencies exist before the base class restores
        // anything; a fragment without arguments gets null.
        injectDependencies(arguments?.getParcelable(ARG_STATE))
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createView(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a recreated fragment has saved state, so a first showing never calls
        // onRestoreInstanceState.
        savedInstanceState?.let { getPresenter().onRestoreInstanceState(it) }
    }

    override fun onStart() {
        super.onStart()
        getPresenter().onStart()
    }

    override fun onStop() {
        // The presenter stops before the fragment does, the reverse of onStart, where it starts
        // after.
        getPresenter().onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        getPresenter().onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released after the view goes, while the fragment itself may live on in
        // the back stack.
        clearBinding()
    }

    companion object {
        private const val ARG_STATE = "arg_state"

        /**
         * ArgumentUtils reads and writes this same key.
         */
        fun createArguments(state: Parcelable?): Bundle = bundleOf(ARG_STATE to state)
    }
}
