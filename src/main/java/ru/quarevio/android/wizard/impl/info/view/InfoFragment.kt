/*
 * Shows the info slide through BaseFragment. setModuleContext stores the arguments, and they must
 * be in place before getViewModelFactory builds an InfoSlideViewModel from them and an error
 * tracker. configureBuilder ties the state's title, subtitle and icon resources to the layout's
 * views.
 */
package ru.quarevio.android.wizard.impl.info.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass
import ru.quarevio.ChildContainerConfig
import ru.quarevio.DependencyLocator
import ru.quarevio.ErrorData
import ru.quarevio.ErrorTracker
import ru.quarevio.InfoArgs
import ru.quarevio.InfoSlideBinding
import ru.quarevio.InfoSlideContract
import ru.quarevio.InfoSlideState
import ru.quarevio.InfoSlideState.InfoSlideResources
import ru.quarevio.StateRenderer
import ru.quarevio.WizardDependencies
import ru.quarevio.android.wizard.impl.info.viewmodel.InfoSlideViewModel
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.BaseViewModel
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.shared.errortracker.data.ErrorView

/** The info slide the player shows in place of a slide: a title, a subtitle and an icon. */
class InfoFragment : BaseFragment<InfoSlideBinding, InfoSlideResources, InfoSlideState, InfoSlideContract, InfoArgs>() {

    private var args: InfoArgs? = null

    override fun getRouter() = ChildContainerConfig(R.id.wizard_info_slide_root)

    override fun setModuleContext(moduleContext: InfoArgs?) {
        args = moduleContext
    }

    override fun getViewModelClass(): KClass<out BaseViewModel<InfoSlideResources, InfoSlideState>> = InfoSlideViewModel::class

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // Throws if the dependency map for this context has no WizardDependencies entry.
        val dependencies = DependencyLocator.dependencies(context)[WizardDependencies::class.java] as WizardDependencies
        // Fails with this message when setModuleContext was never called or was given null.
        val infoArgs = checkNotNull(args) { "Info slide arguments not found" }
        val handler = dependencies.errorHandler()
        // Adapts the wizard's error handler to ErrorTracker, sending a null source as an empty
        // string.
        val tracker = object : ErrorTracker {
            override fun getErrorType(throwable: Throwable, view: ErrorView, from: String?, callback: (ErrorData) -> Unit) =
                handler.report(throwable, view, from.orEmpty(), callback)
        }
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = InfoSlideViewModel(infoArgs, tracker) as T
        }
    }

    /**
     * The view is not attached to the container here; the root is returned for the caller to
     * place.
     */
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) = InfoSlideBinding.inflate(inflater, container, false)

    /**
     * The slide takes no input, so nothing from the view reaches the view model.
     */
    override fun bindViewModel(binding: InfoSlideBinding, output: InfoSlideContract) = Unit

    /**
     * Each state field maps to one view: the title and subtitle as text resources, the icon as an
     * image resource.
     */
    override fun configureBuilder(builder: StateRenderer.Builder<InfoSlideResources>, binding: InfoSlideBinding) {
        builder.bind(InfoSlideResources::titleRes) { binding.title.setText(it) }
        builder.bind(InfoSlideResources::subtitleRes) { binding.subtitle.setText(it) }
        builder.bind(InfoSlideResources::iconRes) { binding.icon.setImageResource(it) }
    }
}
