package ru.quarevio

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import dagger.android.HasAndroidInjector

/**
 * A presenter's screen whose fields the application's injector fills when it is attached. It
 * passes start, stop and saved state on to the presenter, and opens or closes the child screens
 * posted to [currentScreen] in its child container.
 */
abstract class BaseFragment<P : Presenter> : Fragment() {

    abstract var presenter: P

    val currentScreen = MutableLiveData<ChildScreenAction>()

    open fun getFragmentTag(): String = javaClass.name

    open fun getChildContainerId(): Int = View.NO_ID

    abstract fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View

    open fun destroyView() {}

    override fun onAttach(context: Context) {
        (context.applicationContext as? HasAndroidInjector)?.androidInjector()?.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        onCreateView(inflater, requireNotNull(container) { "${getFragmentTag()} needs a container" })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentScreen.observe(viewLifecycleOwner) { action ->
            val existing = childFragmentManager.findFragmentByTag(action.tag())
            when (action) {
                is ChildScreenAction.Open -> if (existing == null) childFragmentManager.beginTransaction()
                    .add(getChildContainerId(), action.provider(), action.tag).commit()
                is ChildScreenAction.Close -> existing?.let { childFragmentManager.beginTransaction().remove(it).commit() }
            }
        }
        savedInstanceState?.let { presenter.onRestoreInstanceState(it) }
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        presenter.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        destroyView()
        super.onDestroyView()
    }

    /** Takes the focus and the keyboard from the screen's input. */
    fun clearFocus() {
        view?.findFocus()?.let {
            ViewActions.hideKeyboard(it)
            it.clearFocus()
        }
    }

    /** Leaves the screen: it is taken off the back stack it was opened on. */
    fun close() {
        if (isAdded) parentFragmentManager.popBackStack()
    }

    private fun ChildScreenAction.tag() = when (this) {
        is ChildScreenAction.Open -> tag
        is ChildScreenAction.Close -> tag
    }

    companion object {
        const val ARG_PARAMS = "arg_params"

        fun createArguments(params: Parcelable): Bundle = bundleOf(ARG_PARAMS to params)
    }
}
