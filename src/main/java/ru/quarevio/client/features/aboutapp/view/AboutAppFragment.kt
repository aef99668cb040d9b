/*
 * The about-app screen plugs into the app's MVVM base fragment. It renders into its own child
 * container and takes no module context. The view model factory pulls AboutAppDependencies from
 * the host activity's dependency map. Clicks are wired to view model calls, and the version text
 * is re-rendered only when its value changes.
 */
package ru.quarevio.client.features.aboutapp.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.quarevio.AboutAppBinding
import ru.quarevio.AboutAppDependencies
import ru.quarevio.AboutAppState
import ru.quarevio.ChildContainerConfig
import ru.quarevio.DependencyProvider
import ru.quarevio.InjectionComponent
import ru.quarevio.StateRenderer
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.aboutapp.viewmodel.AboutAppViewModel

/** The about page: the app's version, and its terms of use, privacy policy and licenses. */
class AboutAppFragment :
    BaseFragment<AboutAppBinding, AboutAppState.Info, AboutAppState, AboutAppViewModel, InjectionComponent>() {

    /**
     * Child screens opened from here go into the about_app_root container.
     */
    override fun getRouter() = ChildContainerConfig(R.id.about_app_root)

    /**
     * The module context is ignored; all inputs come from the activity's dependencies.
     */
    override fun setModuleContext(moduleContext: InjectionComponent?) = Unit

    override fun getViewModelClass() = AboutAppViewModel::class

    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // Throws if the host activity is not a DependencyProvider or has no AboutAppDependencies
        // entry.
        val dependencies = (requireActivity() as DependencyProvider).dependencies[AboutAppDependencies::class.java] as AboutAppDependencies
        return object : ViewModelProvider.Factory {
            /**
             * The factory ignores modelClass and always builds AboutAppViewModel, so it fits only
             * getViewModelClass's class.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = with(dependencies) {
                AboutAppViewModel(
                    errorTracker(), aboutAppRouter(), buildInfo(), appInfo(), resourceProvider(), legalLinks(), analyticsTracker(),
                ) as T
            }
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        AboutAppBinding.inflate(inflater, container, false)

    override fun bindViewModel(binding: AboutAppBinding, output: AboutAppViewModel) {
        // Back goes through AboutAppBackClick over the view model; the three links each call their
        // own handler.
        binding.backButton.setOnClickListener(AboutAppBackClick(output))
        binding.termsOfUse.setOnClickListener { output.onTermsOfUseClicked() }
        binding.privacyPolicy.setOnClickListener { output.onPrivacyPolicyClicked() }
        binding.licenses.setOnClickListener { output.onLicensesClicked() }
    }

    override fun configureBuilder(builder: StateRenderer.Builder<AboutAppState.Info>, binding: AboutAppBinding) {
        // The binder runs only when the version read by AppVersionGetter differs from the last
        // rendered one.
        builder.bindThisTo(AppVersionGetter, { old, new -> old != new }, AppVersionTextBinder(binding))
    }

    companion object {
        const val TAG = "AboutAppFragment"
    }
}
