/*
 * Shows notification subscriptions as rows built in code. The view model factory takes
 * SettingsDependencies from the nearest provider up the fragment, activity and application chain.
 * Each new items list clears the container and adds a title text or a toggle row per item. Toggle
 * changes and taps on disabled rows go straight to the view model.
 */
package ru.quarevio.client.features.settings.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.quarevio.ChildContainerConfig
import ru.quarevio.InjectionComponent
import ru.quarevio.ItemsMapper
import ru.quarevio.SettingsBinding
import ru.quarevio.DependencyProvider
import ru.quarevio.SettingsDependencies
import ru.quarevio.SettingsScreenState
import ru.quarevio.SettingsScreenState.SettingsState
import ru.quarevio.SettingsTitleItem
import ru.quarevio.SettingsToggleItem
import ru.quarevio.StateRenderer
import ru.quarevio.android.view.TextAndSwitcherView
import ru.quarevio.client.R
import ru.quarevio.client.core.mvvm.view.BaseFragment
import ru.quarevio.client.features.settings.list.data.SettingsItem
import ru.quarevio.client.features.settings.viewmodel.SettingsViewModel

/** Notification settings: a row per subscription; a switch saves at once, a disabled row asks why. */
class SettingsFragment :
    BaseFragment<SettingsBinding, SettingsState, SettingsScreenState, SettingsViewModel, InjectionComponent>() {

    override fun getRouter() = ChildContainerConfig(R.id.content_root)

    /**
     * The module context is not used; dependencies come from the provider chain.
     */
    override fun setModuleContext(moduleContext: InjectionComponent?) = Unit

    override fun getViewModelClass() = SettingsViewModel::class

    // The nearest parent fragment holding SettingsDependencies wins, then the activity, then the application.
    override fun getViewModelFactory(): ViewModelProvider.Factory {
        // Each candidate maps to its SettingsDependencies entry if it is a provider that has one,
        // and otherwise to itself, which counts if it implements SettingsDependencies. If no
        // candidate yields one, first throws NoSuchElementException; a null parentFragment makes
        // the fragment part empty.
        val dependencies = generateSequence(parentFragment, Fragment::getParentFragment)
            .plus(listOf(requireActivity(), requireActivity().application))
            .map { (it as? DependencyProvider)?.dependencies?.get(SettingsDependencies::class.java) ?: it }
            .filterIsInstance<SettingsDependencies>()
            .first()
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SettingsViewModel(
                dependencies.errorTracker(),
                dependencies.settingsRouter(),
                dependencies.settingsInteractor(),
                dependencies.analyticsTracker(),
                ItemsMapper(),
            ) as T
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        SettingsBinding.inflate(inflater, container, false)

    override fun bindViewModel(binding: SettingsBinding, output: SettingsViewModel) {
        binding.backButton.setOnClickListener(SettingsBackPressedHandler(output))
    }

    override fun configureBuilder(builder: StateRenderer.Builder<SettingsState>, binding: SettingsBinding) {
        builder.bind(SettingsState::items) { items -> renderRows(binding, items) }
    }

    private fun renderRows(binding: SettingsBinding, items: List<SettingsItem>) {
        val container = binding.subscriptionsContainer
        // Every items change rebuilds all rows, dropping the old views and their listeners.
        container.removeAllViews()
        // Read once per render and captured by the row listeners below.
        val output = viewOutput as SettingsViewModel
        items.forEach { item ->
            when (item) {
                is SettingsTitleItem -> container.addView(TextView(context).apply { setText(item.titleRes) })
                is SettingsToggleItem -> container.addView(TextAndSwitcherView(requireContext()).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    setTitleText(getString(item.titleRes))
                    setChecked(item.isChecked)
                    // A disabled row does not toggle; its tap reports the subscription through
                    // onSubscriptionSelected.
                    setWholeViewEnabled(item.isEnabled)
                    tag = item.subscription
                    setOnDisableViewClickListener { output.onSubscriptionSelected(item.subscription) }
                    // The listener is attached after setChecked, so setting the initial state
                    // cannot trigger it; only later changes report the subscription with its new
                    // value.
                    setOnCheckedChangedListener { _, isChecked -> output.onSubscriptionToggled(item.subscription, isChecked) }
                })
            }
        }
    }

    companion object {
        /**
         * A fixed string rather than the class name.
         */
        const val TAG = "SettingsFragment"
    }
}
