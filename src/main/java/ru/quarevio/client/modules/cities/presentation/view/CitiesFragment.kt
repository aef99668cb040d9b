/*
 * Shows a searchable city list with a confirm button that slides in and out. createView inflates
 * the layout and checks each required child view, storing them in a binding or throwing with the
 * id of the first absent one. onViewCreated connects the adapter, the search field, the confirm
 * and close buttons, and only then calls presenter.onViewReady. From that point the presenter
 * drives the screen through the CitiesView callbacks: list diffs, confirm visibility, loading,
 * error and list toggles. The binding lives from createView until clearBinding; the methods that
 * use binding!! throw if called outside that span.
 */
package ru.quarevio.client.modules.cities.presentation.view

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.viewbinding.ViewBindings
import java.lang.ref.WeakReference
import ru.quarevio.ArgumentStateFragment
import ru.quarevio.CitiesAdapter
import ru.quarevio.CitiesRequest
import ru.quarevio.ItemsDiffCallback as CitiesDiffCallback
import ru.quarevio.CitiesPresenterContract
import ru.quarevio.CitiesView
import ru.quarevio.CityInputFilter
import ru.quarevio.ErrorState
import ru.quarevio.ActivityLauncher
import ru.quarevio.FragmentCitiesBinding
import ru.quarevio.ListUtils
import ru.quarevio.BottomSpacingItemDecoration
import ru.quarevio.android.view.AlertBuilder
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.RoundButton
import ru.quarevio.client.core.designsystem.button.LButton
import ru.quarevio.client.core.designsystem.textfield.icons.MIconsTextField
import ru.quarevio.client.core.view.util.hideKeyboard
import ru.quarevio.client.modules.cities.data.CityListItem
import ru.quarevio.shared.errortracker.data.ErrorType

class CitiesFragment : ArgumentStateFragment<CitiesPresenterContract>(), CitiesView, ActivityLauncher {

    /**
     * Assigned only in createView and set back to null by clearBinding.
     */
    private var binding: FragmentCitiesBinding? = null
    /**
     * Created with the fragment, not the view, so its items list persists and serves as the old
     * list in updateCities.
     */
    private val adapter = CitiesAdapter()

    /**
     * Without these names, the property getter would compile to getPresenter(), which clashes on
     * the JVM with the getPresenter override below.
     */
    @get:JvmName("citiesPresenter") @set:JvmName("setCitiesPresenter")
    lateinit var presenter: CitiesPresenterContract

    override fun getPresenter() = presenter

    companion object {
        val TAG: String = CitiesFragment::class.java.name

        /**
         * Stores the request params as fragment arguments through the base class helper, so they
         * are rebuilt together with the fragment.
         */
        fun newInstance(request: CitiesRequest) = CitiesFragment().apply { arguments = ArgumentStateFragment.createArguments(request.params) }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        val itemView = inflater.inflate(R.layout.fragment_cities, container, false)
        // Id of the view that was looked up last; reported if it is missing
        var missingId = R.id.cities_actions_group
        // Each lookup is nested in the previous one, and missingId is updated just before it. If
        // the close button were absent, the throw would name cities_close_button.
        val actionsGroup = ViewBindings.findChildViewById<Group>(itemView, R.id.cities_actions_group)
        if (actionsGroup != null) {
            missingId = R.id.cities_close_button
            val closeButton = ViewBindings.findChildViewById<RoundButton>(itemView, R.id.cities_close_button)
            if (closeButton != null) {
                missingId = R.id.cities_confirm_background
                val confirmBackground = ViewBindings.findChildViewById<View>(itemView, R.id.cities_confirm_background)
                if (confirmBackground != null) {
                    missingId = R.id.cities_confirm_shadow
                    val confirmShadow = ViewBindings.findChildViewById<View>(itemView, R.id.cities_confirm_shadow)
                    if (confirmShadow != null) {
                        missingId = R.id.cities_confirm_top_space
                        // The Space only has to exist; it is not stored in the binding.
                        if (ViewBindings.findChildViewById<Space>(itemView, R.id.cities_confirm_top_space) != null) {
                            missingId = R.id.cities_text_field
                            val textField =
                                ViewBindings.findChildViewById<MIconsTextField>(itemView, R.id.cities_text_field)
                            if (textField != null) {
                                missingId = R.id.cities_tv_confirm
                                val confirmButton =
                                    ViewBindings.findChildViewById<LButton>(itemView, R.id.cities_tv_confirm)
                                if (confirmButton != null) {
                                    missingId = R.id.rv_cities
                                    val rvCities =
                                        ViewBindings.findChildViewById<RecyclerView>(itemView, R.id.rv_cities)
                                    if (rvCities != null) {
                                        // Assumes the layout root is a ConstraintLayout; any other
                                        // root type fails here with a ClassCastException.
                                        val root = itemView as ConstraintLayout
                                        binding = FragmentCitiesBinding(
                                            root,
                                            actionsGroup,
                                            closeButton,
                                            confirmBackground,
                                            confirmShadow,
                                            textField,
                                            confirmButton,
                                            rvCities
                                        )
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException(
            "Missing required view with ID: " + itemView.resources.getResourceName(missingId)
        )
    }

    override fun hideKeyboard() {
        view?.hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding!!.rvCities) {
            adapter = this@CitiesFragment.adapter.apply {
                // The adapter reaches the presenter only through this WeakReference, which returns
                // null once the presenter is collected.
                presenterRef = WeakReference(presenter)
            }
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(BottomSpacingItemDecoration(requireContext()))
        }

        with(binding!!.citiesTextField) {
            // Makes the clear icon match any text already in the field, because the watcher only
            // reacts to later edits.
            setEndIconVisibility(text?.isNotEmpty() == true)
            inputFilters = arrayOf<InputFilter>(CityInputFilter)
            setEndIconListener {
                setText("")
            }
            editTextView.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // A null Editable is sent as an empty query. Every edit, including clearing
                    // the field, reaches the presenter.
                    val query = s?.toString() ?: ""
                    presenter.onSearchChanged(query)
                    setEndIconVisibility(query.isNotEmpty())
                }
            })
        }
        binding!!.citiesTvConfirm.setOnClickListener { presenter.onConfirmClicked() }

        // Close hands off to the activity's back handling instead of managing the fragment stack
        // here.
        binding!!.citiesCloseButton.setOnClickListener { activity?.onBackPressed() }

        // Runs after all listeners are attached, so any view callback the presenter triggers finds
        // a wired screen; super is called last.
        presenter.onViewReady()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun clearBinding() {
        binding = null
    }

    override fun updateCities(cities: List<CityListItem>) {
        // The diff must be calculated before setItems replaces the adapter's contents. Running it
        // afterwards would compare the new list with itself and dispatch no changes.
        val diff = DiffUtil.calculateDiff(CitiesDiffCallback(adapter.items, cities, 1))
        ListUtils.setItems(adapter.items, cities)
        // Sends only the computed inserts, removals, moves and changes to the RecyclerView instead
        // of a full refresh.
        diff.dispatchUpdatesTo(adapter)
    }

    override fun showUnsupportedCountryDialog(onClick: () -> Unit) {
        context?.let {
            AlertBuilder(it).apply {
                titleResId = R.string.cities_unsupported_country_title
                subtitleResId = R.string.cities_unsupported_country_message
                primaryButtonResId = R.string.cities_unsupported_country_primary_button
                // The presenter's callback runs when the primary button is pressed.
                onPrimaryButtonClick = onClick
                cancelable = false
            }.build().show()
        }
    }

    override fun setConfirmVisibility(isVisible: Boolean) {
        // Slides the confirm background, shadow and button from the bottom edge over 200 ms.
        val slide = Slide(Gravity.BOTTOM).apply {
            setDuration(200L)
            addTarget(R.id.cities_confirm_background)
            addTarget(R.id.cities_confirm_shadow)
            addTarget(binding!!.citiesTvConfirm)
        }
        // beginDelayedTransition has to come before the visibility change so the change is
        // captured and animated. Setting the Group's visibility applies it to all the views the
        // Group references.
        TransitionManager.beginDelayedTransition(binding!!.citiesActionsGroup.parent as ViewGroup, slide)
        binding!!.citiesActionsGroup.isVisible = isVisible
    }

    override fun showLoading(isLoading: Boolean) {
        // The loader is not in the binding and is looked up by id on each call. Nothing happens if
        // the view is gone or the id is not found.
        view?.findViewById<View>(R.id.cities_loader)?.isVisible = isLoading
    }

    override fun showError(errorType: ErrorType) {
        // ErrorState maps the error type to the image, text and button resources applied below.
        val error = ErrorState(errorType)
        view?.findViewById<View>(R.id.cities_error)?.run {
            findViewById<ImageView>(R.id.error_state_image).setImageResource(error.image)
            findViewById<TextView>(R.id.error_state_description_title).setText(error.title)
            findViewById<TextView>(R.id.error_state_description_text).setText(error.message)
            findViewById<TextView>(R.id.error_state_button).run {
                setText(error.buttonTitle)
                // Each call replaces the retry listener, so the latest error screen always routes
                // to presenter.onRetry.
                setOnClickListener { presenter.onRetry() }
            }
            isVisible = true
        }
    }

    override fun hideError() {
        // Like showLoading, this does nothing once the fragment has no view.
        view?.findViewById<View>(R.id.cities_error)?.isVisible = false
    }

    override fun showList() {
        // Uses safe calls, so it does nothing after clearBinding instead of throwing.
        binding?.rvCities?.isVisible = true
    }

    override fun hideList() {
        binding?.rvCities?.isVisible = false
    }

    override fun scrollToTop() {
        // Unlike showList and hideList, this throws if called after clearBinding.
        binding!!.rvCities.scrollToPosition(0)
    }
}
