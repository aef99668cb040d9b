package ru.quarevio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import dagger.android.HasAndroidInjector

/**
 * An older presenter's screen: it makes its own view, and passes start, stop and saved state on
 * to the presenter that it provides.
 */
abstract class LegacyPresenterFragment : Fragment() {

    abstract fun providePresenter(): Presenter?

    /** Builds the screen's presenter; runs before the screen is created. */
    open fun initPresenter() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        initPresenter()
        super.onCreate(savedInstanceState)
    }

    /** The application's injector fills the screen's fields before it is created. */
    override fun onAttach(context: Context) {
        (context.applicationContext as? HasAndroidInjector)?.androidInjector()?.inject(this)
        super.onAttach(context)
    }

    open fun releaseBinding() {}

    open fun getScreenTag(): String? = javaClass.name

    /** The older screens make their view in this two-argument form. */
    open fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        onCreateView(inflater, container)

    open fun hideKeyboard() {
        view?.let(ViewActions::hideKeyboard)
    }

    open fun showMessage(@StringRes messageRes: Int) {
        Toast.makeText(requireContext(), messageRes, Toast.LENGTH_SHORT).show()
    }

    open fun showError(@StringRes messageRes: Int) = showMessage(messageRes)

    /** A hook for a screen that marks a finished edit before it leaves. */
    open fun showSuccess() {}

    /** Shows or hides the modal progress dialog over the screen. */
    open fun setLoading(loading: Boolean) {
        val shown = childFragmentManager.findFragmentByTag(ProgressDialogFragment.TAG) as? ProgressDialogFragment
        if (loading && shown == null) {
            ProgressDialogFragment.newInstance().showNow(childFragmentManager, ProgressDialogFragment.TAG)
        } else if (!loading) {
            shown?.dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let { providePresenter()?.onRestoreInstanceState(it) }
    }

    override fun onStart() {
        super.onStart()
        providePresenter()?.onStart()
    }

    override fun onStop() {
        providePresenter()?.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        providePresenter()?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseBinding()
    }
}
